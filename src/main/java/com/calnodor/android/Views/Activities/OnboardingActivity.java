/*
 * Runs the sign-in and sign-up flow. It shows an onboarding fragment, then sends Facebook-token,
 * email/password and password-recovery requests to the backend as JSON POSTs and routes the user
 * on from the result. The Facebook and email logins give their responses to FacebookLoginHandler
 * and MailLoginHandler, which are handed this activity so they can call its public methods. The
 * failure methods show a toast, log out of Facebook and hide the progress dialog. The two start
 * methods hide the dialog, launch the next screen and finish this one. The first name and token
 * kept by the Facebook login are copied into the registration intent, so that login has to run
 * first for those extras to be filled.
 */
package com.calnodor.android.Views.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.Toast;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Handlers.FacebookLoginHandler;
import com.calnodor.android.Handlers.MailLoginHandler;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Fragments.LoginDialogFragment;
import com.calnodor.android.Views.Fragments.Registration.RegistrationActivity;
import com.calnodor.android.Views.Fragments.Wrappers.OnboardingWrapFragment;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingActivity extends FragmentActivity {
    /**
     * Toast text shown by onNullHttpResponse, the path for a request that came back with nothing
     * to read.
     */
    private static final String HTTP_NULL_ERROR_MESSAGE = "The server doesn't work. Please try again or contact the developers";

    /**
     * Created in onCreate and fed by onActivityResult, so Facebook login results reach whatever
     * callbacks are registered on it through getCallbackManager.
     */
    private CallbackManager callbackManager;

    // previously entered email
    private String emailPreviouslyInserted = null;

    private ProgressDialog progressDialog;

    /**
     * Both fields are set by loginCalnoDorWithFacebook and only read by
     * startCompleteProfileActivity; they stay null until a Facebook login has run.
     */
    private String firstName;
    private String accessToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int onboardingView = R.layout.onboarding_activity_container;
        super.setContentView(onboardingView);

        // The SDK is initialised before the callback manager and the onboarding fragment are
        // created, so both find it ready.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        OnboardingWrapFragment initialFragment = new OnboardingWrapFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.onboarding_container, initialFragment).commit();

        // initialize progressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Logging into CalnoDor");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    public void loginCalnoDorWithFacebook(String token, String firstName) {
        // A null first name keeps any earlier value rather than clearing it, while the token is
        // always replaced.
        if (firstName != null)
            this.firstName = firstName;
        this.accessToken = token;
        // The body is {"accesstoken": token}; if building it throws, the stack trace is printed
        // and no request is sent, so the handler never runs.
        try {
            JSONObject tokenJSONObject = new JSONObject();
            tokenJSONObject.put("accesstoken", token);
            StringEntity entity = new StringEntity(tokenJSONObject.toString());
            entity.setContentType("application/json;charset=UTF-8");
            CalnoDor.httpClient.post(this.getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/facebook", AppConfig.HTTP_HEADERS, entity, "application/json", new FacebookLoginHandler(this));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * One endpoint serves both login and signup, and MailLoginHandler decides from the response
     * which path follows.
     */
    public void loginCalnoDorWithEmail(CharSequence email, CharSequence password) {
        try {
            JSONObject emailPasswordJSONObject = new JSONObject();
            emailPasswordJSONObject.put("email", email);
            emailPasswordJSONObject.put("password", password);
            StringEntity entity = new StringEntity(emailPasswordJSONObject.toString(), "UTF-8");
            entity.setContentType("application/json;charset=UTF-8");
            CalnoDor.httpClient.post(this.getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/local/loginorsignup", AppConfig.HTTP_HEADERS, entity, "application/json", new MailLoginHandler(this));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void recoverPassword(CharSequence email) {
        // The analytics event is logged before the body is built, so it is counted even when the
        // request is never sent.
        FlurryAgent.logEvent("env.password.recovery");

        try {
            JSONObject emailJSONObject = new JSONObject();
            emailJSONObject.put("email", email);
            StringEntity entity = new StringEntity(emailJSONObject.toString(), "UTF-8");
            entity.setContentType("application/json");
            // This handler only shows a toast either way; it leaves the progress dialog and any
            // other state untouched.
            CalnoDor.httpClient.post(this.getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/password", AppConfig.HTTP_HEADERS, entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Toast.makeText(OnboardingActivity.this.getApplicationContext(), "A recovery email has been sent, check your inbox", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(OnboardingActivity.this.getApplicationContext(), "Something went wrong while recovering your password", Toast.LENGTH_LONG).show();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void saveEmail(CharSequence email) {
        // Calling toString means a null email throws here; getEmail returns null until this has
        // run once.
        emailPreviouslyInserted = email.toString();
    }

    public String getEmail() {
        return emailPreviouslyInserted;
    }

    public void onResume() {
        super.onResume();

        // logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
    }

    public void onPause() {
        super.onPause();
        // Dismissed on pause so the spinner does not stay attached to an activity that is leaving
        // the screen.
        progressDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Without this forwarding, the result of the Facebook login screen would never reach the
        // SDK's callbacks.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // Always returning true keeps the options menu enabled without calling the superclass.
        return true;
    }

    public void onNullHttpResponse() {
        makeToast(HTTP_NULL_ERROR_MESSAGE);
        logoutFromFacebook();
        progressDialog.hide();
    }

    public void onHttpFailure(String exception, int responseCode) {
        makeToast("An error occured: " + exception);
        logoutFromFacebook();
        progressDialog.hide();
    }

    void makeToast(CharSequence text) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), text, duration);
        toast.show();
    }

    void logoutFromFacebook() {
        LoginManager.getInstance().logOut();
    }

    public void startCompleteProfileActivity(String userId, String authenticationSource, boolean emailIsFromFacebook, String userEmail) {
        progressDialog.hide();
        Intent intent = new Intent(this, RegistrationActivity.class);
        // Together with finish(), these flags keep the onboarding screen out of the back stack, so
        // back from the registration screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userId", userId);
        intent.putExtra("source", authenticationSource);
        intent.putExtra("firstName", this.firstName);
        intent.putExtra("hasFacebookEmail", emailIsFromFacebook);
        intent.putExtra("token", this.accessToken);
        intent.putExtra("userEmail", userEmail);
        startActivity(intent);
        finish();
    }

    public void startDashboardActivity() {
        progressDialog.hide();
        // Same pattern as the registration launch: clear-top and new-task flags, then finish, so
        // the dashboard replaces onboarding.
        Intent authentication = new Intent(this, DashBoardActivity.class);
        authentication.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(authentication);
        finish();
    }

    @Override
    public void onBackPressed() {
        // If a login dialog fragment is visible, back swaps the onboarding fragment back in
        // instead of leaving the activity; otherwise the default back handling runs. The null
        // check is there because the manager's list can contain null slots.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean canGoBack = true;
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                if (fragment instanceof LoginDialogFragment) {
                    restoreOnboarding(); // restore the onboarding fragment
                    canGoBack = false;
                    break;
                }
            }
        }
        if (canGoBack == true) {
            super.onBackPressed();
        }
    }

    public void restoreOnboarding() {
        // A fresh wrapper fragment opened at page 3 rather than at its start, replacing the
        // current one with a keep and fade-out animation pair.
        OnboardingWrapFragment fragment = new OnboardingWrapFragment();
        fragment.setPage(3);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.keep, R.anim.fade_out);
        transaction.replace(R.id.onboarding_container, fragment).commit();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
