/*
 * Splash screen that decides where a launch goes. onCreate treats a stored owner id as logged in
 * and triggers the log feed. It then asks the server whoami and schedules startApplication one
 * second later. A whoami reply that arrives in time overrides that decision: success stores the id
 * and email and may flag the profile as incomplete, while failure marks the user logged out.
 * startApplication logs an app.started event, then opens registration, the dashboard or
 * onboarding.
 */
package com.calnodor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.calnodor.android.Controllers.LogoutController;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Views.Activities.DashBoardActivity;
import com.calnodor.android.Views.Activities.OnboardingActivity;
import com.calnodor.android.Views.Fragments.Registration.RegistrationActivity;
import com.calnodor.android.Utils.AppConfig;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.JsonHttpResponseHandler;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class StarterActivity extends Activity {

    /**
     * Chooses the route in startApplication; set from the local id in onCreate and overwritten by
     * whoami through setLogged.
     */
    private boolean alreadyLogged = false;
    /**
     * Milliseconds before StartApplicationTask runs.
     */
    private static final long SPLASH_TIMEOUT = 1000;

    // set when the server reports the user's status as discarded,
    // meaning the user details still have to be completed
    boolean toComplete = false;

    private class WhoAmIHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // Set before parsing, so a success reply with an unexpected body still counts as
            // logged in.
            setLogged(true);
            try {
                // get and store user id
                String userId = response.getJSONObject("data").getString("id");
                // The id is stored both through SettingsDatabaseManager and in shared preferences
                // under "userId".
                SettingsDatabaseManager.ensureValidData(getApplicationContext(), userId);
                final SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.preferences_pref_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("userId", userId);
                editor.apply();

                // get and store user email
                SettingsDatabaseManager.setOwnerUserEmail(response.getJSONObject("data").getString("email"));

                // check whether user has already completed details
                if(response.getJSONObject("data").getJSONObject("status").has("discarded")
                        && response.getJSONObject("data").getJSONObject("status").getBoolean("discarded"))
                    toComplete = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Any failed whoami marks the user logged out even when a local id exists; if this
            // lands before the splash ends, startApplication takes the logout path.
            setLogged(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_starter);

        final String userId = SettingsDatabaseManager.getOwnerUserId();
        // Same test CalnoDor uses for Flurry: a null, "0" or empty id means no stored login.
        if(userId != null && !userId.equals("0") && !userId.equals("")) {
            final Tracker gAnalyticsTracker = ((CalnoDor) getApplication()).getTracker(CalnoDor.TrackerName.APP_TRACKER);
            gAnalyticsTracker.set("&uid", userId);
            alreadyLogged = true;
            // broadcast readLogs intent
            final Intent readLogs = new Intent("com.calnodor.android.READ_LOGS");
            // ReadLogsReceiver, registered in CalnoDor.onCreate, handles this and starts
            // loading the activity log.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(readLogs);
        }

        // get whoami
        requestWhoAmI();

        // 1 second timeout
        new Handler().postDelayed(new StartApplicationTask(this), SPLASH_TIMEOUT);
    }

    // convenient check for network
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Offline, no request is sent, so alreadyLogged rests on the local id alone and toComplete
     * stays false. The reply is asynchronous and races the one-second splash: if it arrives after
     * startApplication has run, it no longer changes the route.
     */
    private void requestWhoAmI(){
        if(isNetworkAvailable()){
            CalnoDor.httpClient.get(this, AppConfig.API_URL + "/api/v1/auth/whoami", new WhoAmIHandler());
        }
    }

    void startApplication() {
        // A logged-in user whose status was discarded goes to registration with the stored id and
        // email; any other logged-in user goes to the dashboard.
        if(alreadyLogged) {
            trackLogin(true);
            if (toComplete) {
                final Intent intent = new Intent(this, RegistrationActivity.class);
                // If RegistrationActivity is already running in the task, CLEAR_TOP closes the
                // activities above it instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userId", SettingsDatabaseManager.getOwnerUserId());
                intent.putExtra("source", "email");
                intent.putExtra("hasFacebookEmail", true);
                final String email = SettingsDatabaseManager.getOwnerUserEmail();
                intent.putExtra("userEmail", email);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, DashBoardActivity.class));
                finish();
            }
        } else {
            trackLogin(false);
            // make sure user is logged out from facebook too
            FacebookSdk.sdkInitialize(getApplicationContext());
            LoginManager.getInstance().logOut();
            LogoutController.logout(getApplicationContext());
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
        }
    }

    /**
     * Builds the app.started Flurry event from two preference flags and two clocks; the
     * preferences are read here but never written back. Example: signup=false, firstTimeEver=true
     * and loggedIn=true report "signed up"=true and "firstTime"=false.
     */
    private void trackLogin(boolean loggedIn){
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.preferences_pref_name), Context.MODE_PRIVATE);
        boolean signedUp = sp.getBoolean("signup", false);
        boolean firstTime = sp.getBoolean("firstTimeEver", true);
        // userTime uses the device's default zone and CETDate the CET zone, for the same moment,
        // each sent in its ISO string form.
        DateTime userTime = new DateTime();
        DateTimeZone dtZone = DateTimeZone.forID("CET");
        DateTime CETDate = new DateTime(dtZone);
        if(!signedUp && loggedIn){
            signedUp = true;
            firstTime = false;
        }
        Map<String, String> tracking = new HashMap<String, String>();
        tracking.put("signed up", String.valueOf(signedUp));
        tracking.put("logged in", String.valueOf(loggedIn));
        tracking.put("usertime", String.valueOf(userTime));
        tracking.put("firstTime", String.valueOf(firstTime));
        tracking.put("CETtime", String.valueOf(CETDate));
        tracking.put("signed up", String.valueOf(signedUp));

        FlurryAgent.logEvent("app.started", tracking);
    }

    void setLogged(boolean logged){
        // Called from WhoAmIHandler; it affects the route only if it runs before
        // StartApplicationTask.
        alreadyLogged = logged;
    }

}
