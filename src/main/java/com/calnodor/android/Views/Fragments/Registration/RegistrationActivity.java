/*
 * Runs a three-page sign-up flow: name, location and languages, served by RegistrationAdapter.
 * Swiping is turned off, so pages change only through turnThePage or completeRegistration. Each
 * page fragment reports its result through setNameOk, setLocationOk and setAreLangsOk, and writes
 * into the shared model from getNewUsermodel, with setLocation and setUserEmail for the rest.
 * completeRegistration checks the three flags. When the intent carried no Facebook email, it first
 * POSTs the token and email to the Facebook auth endpoint to get a user id. It then PUTs the
 * profile to the users endpoint and, on success, stores the id and opens the dashboard.
 */
package com.calnodor.android.Views.Fragments.Registration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Toast;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.Location;
import com.calnodor.android.Views.Activities.DashBoardActivity;
import com.calnodor.android.Widgets.AdvancedViewPager;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends FragmentActivity {

    private AdvancedViewPager mViewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Shared by all three pages. Its id comes from the "userId" extra, or is "0" until the auth
     * response sets the server id in completeRegistration.
     */
    FullUserProfileModel newUsermodel = null;
    private Location location;
    /**
     * completeRegistration goes ahead only when all three page flags are true. hasFacebookEmail
     * decides whether the name page asks for an email and whether the auth POST runs.
     */
    private boolean
            isNameOk = false,
            isLocationOk = false,
            areLangsOk = false,
            hasFacebookEmail;
    /**
     * onCreate calls source.equals, so the intent must carry a "source" extra. "facebook" prefills
     * the first name, and "email" adds the default-image update after the profile PUT.
     */
    private String
            source,
            token,
            userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) getActionBar().hide();

        //reading the values passed in the intent:
        source = getIntent().getStringExtra("source");
        // The token is sent only in the auth POST, together with userEmail.
        token = getIntent().getStringExtra("token");
        hasFacebookEmail = getIntent().getBooleanExtra("hasFacebookEmail", false);

        // An empty or missing "userEmail" extra leaves the field null. RegistrationName may
        // overwrite it later through setUserEmail.
        if (getIntent().getStringExtra("userEmail") != null
                && !getIntent().getStringExtra("userEmail").equals(""))
            userEmail = getIntent().getStringExtra("userEmail");

        if (hasFacebookEmail) {
            String email = getIntent().getStringExtra("userId");
            newUsermodel = new FullUserProfileModel(email);
        } else newUsermodel = new FullUserProfileModel("0");

        // A non-empty Facebook first name is stored right away and marks the name page as done.
        if (source.equals("facebook")) {
            String firstName = getIntent().getStringExtra("firstName");
            if (firstName != null && !firstName.equals("")) {
                newUsermodel.setUserFirstName(firstName);
                isNameOk = true;
            }
        }

        Map<String, String> loginSource = new HashMap<>();
        loginSource.put("type", source);
        // Logs the sign-up with the source as its "type" parameter.
        FlurryAgent.logEvent("onboarding.signup", loginSource);

        // The adapter receives hasFacebookEmail so the name page can decide whether to show its
        // email field.
        pagerAdapter = new RegistrationAdapter(getSupportFragmentManager(), hasFacebookEmail);
        setContentView(R.layout.activity_register2);

        mViewPager = (AdvancedViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(pagerAdapter);
        // With paging disabled, only code moves between pages.
        mViewPager.setPagingEnabled(false);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.pager_india);
        indicator.setViewPager(mViewPager);
        findViewById(R.id.pager_india).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // With both a first name and a Facebook email, the name page has nothing left to ask, so
        // the flow starts on the location page.
        if (isNameOk && hasFacebookEmail) turnThePage();
    }

    public FullUserProfileModel getNewUsermodel() {
        return newUsermodel;
    }

    public void turnThePage() {
        // Moves one page forward when the target index is from 1 to getCount(), then logs it. For
        // example, from page 0 the pager goes to page 1 and the event is "completion.NEXT1".
        int nextPage = mViewPager.getCurrentItem() + 1;
        if (nextPage > 0 && nextPage <= pagerAdapter.getCount()) mViewPager.setCurrentItem(nextPage);
        FlurryAgent.logEvent("completion.NEXT" + String.valueOf(nextPage));
    }

    public void completeRegistration() {
        // The three checks run in order and each failing one moves the pager. The last failure
        // decides the page shown: with name and languages both invalid, the user ends on page 2
        // and sees both toasts.
        boolean hasError = false;

        if (!isNameOk) {
            // The pager has the same pages for every source.
            mViewPager.setCurrentItem(0);
            hasError = true;
            Toast.makeText(getApplicationContext(), "Please insert a valid input", Toast.LENGTH_SHORT).show();
        }

        if (!isLocationOk) {
            mViewPager.setCurrentItem(1);
            hasError = true;
            Toast.makeText(getApplicationContext(), "Please insert a valid location", Toast.LENGTH_SHORT).show();
        }

        if (!areLangsOk) {
            mViewPager.setCurrentItem(2);
            hasError = true;
            Toast.makeText(getApplicationContext(), "Please select at least one language per category", Toast.LENGTH_SHORT).show();
        }

        // The network calls run only when all three flags are true.
        if (!hasError) {
            FlurryAgent.logEvent("completion.DONE");
            // Without a Facebook email the client has no server user id yet, so it must
            // authenticate with the token before the profile can be PUT to its user URL.
            if (!hasFacebookEmail) {
                //POST email with access token:
                JSONObject jsonEmail = new JSONObject();
                try {
                    jsonEmail.put("accesstoken", token);
                    jsonEmail.put("email", userEmail);
                    //retrieving referrer value from storage:
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // The referrer is added as "tagref" only when one is stored in the default
                    // shared preferences.
                    String referrer = sharedPref.getString("referrer", null);
                    if (referrer != null) jsonEmail.put("tagref", referrer);

                    StringEntity s = new StringEntity(jsonEmail.toString(), "UTF-8");
                    s.setContentType("application/json;charset=UTF-8");
                    CalnoDor.httpClient.post(getApplicationContext(), AppConfig.API_URL + "/api/v1/auth/facebook", AppConfig.HTTP_HEADERS, s, "application/json", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (response != null) {
                                // Both HTTP clients switch to persistent cookie stores, so cookies
                                // from this response outlast the process.
                                CalnoDor.httpClient.setCookieStore(new PersistentCookieStore(getApplicationContext()));
                                CalnoDor.ShttpClient.setCookieStore(new PersistentCookieStore(getApplicationContext()));

                                try {
                                    // Reads data.user.id. The profile PUT is chained inside this
                                    // success handler because its URL needs that id.
                                    JSONObject jsonData = response.getJSONObject("data");
                                    JSONObject jsonUser = jsonData.getJSONObject("user");

                                    String userId = jsonUser.getString("id");
                                    // Creates the settings row for the new id before the profile
                                    // is posted.
                                    SettingsDatabaseManager.ensureValidData(getApplicationContext(), userId);
                                    newUsermodel.setUserId(userId);
                                    postCompleteProfileToServer();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // An error body has its error.message passed on. A failure with no
                            // body shows the null-response toast instead.
                            if (errorResponse != null) {
                                try {
                                    onFailureCompleteProfile(statusCode, errorResponse.getJSONObject("error").getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else onNullHttpResponse();
                        }
                    });
                } catch (JSONException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else postCompleteProfileToServer();
        }
    }

    public void setNameOk(boolean nameOk) {
        isNameOk = nameOk;
    }

    public void setLocationOk(boolean locationOk) {
        isLocationOk = locationOk;
    }

    public void setAreLangsOk(boolean langsOk) {
        areLangsOk = langsOk;
    }

    /**
     * Set by the location page. postCompleteProfileToServer reads its city, country code and
     * coordinates.
     */
    public void setLocation(Location mlocation) {
        location = mlocation;
    }

    /**
     * complete the registration by posting JSON data to CalnoDor server
     */
    void postCompleteProfileToServer () {
        try {
            // Builds {"profile":{firstName, city, country, landmarks:{signup:[lon, lat]}},
            // "langs":{"l":[{code}…], "k":[{code}…]}}.
            JSONObject jsonObject = new JSONObject();

            JSONObject profile = new JSONObject();
            jsonObject.put("profile", profile);
            profile.put("firstName", newUsermodel.getUserFirstName());
            profile.put("city", location.getCalnoDorFormat());
            profile.put("country", location.getCountryCode());

            JSONArray jsonCoord = new JSONArray();
            // The order is longitude, then latitude.
            jsonCoord.put(location.getLongitude());
            jsonCoord.put(location.getLatitude());
            JSONObject jsonCoordObj = new JSONObject();
            jsonCoordObj.put("signup", jsonCoord);
            profile.put("landmarks", jsonCoordObj);

            JSONObject profilelang = new JSONObject();
            jsonObject.put("langs", profilelang);

            // RegistrationLanguages always sets the "l" list to an empty list, so "l" goes out as
            // [] and the chosen languages go under "k".
            JSONArray jsonLArray = new JSONArray();
            for (String lcode : newUsermodel.getUserLLanguages()) {
                JSONObject jsonLLang = new JSONObject();
                jsonLLang.put("code", lcode);
                jsonLArray.put(jsonLLang);
            }
            profilelang.put("l", jsonLArray);

            JSONArray jsonKArray = new JSONArray();
            for (String kcode : newUsermodel.getUserKLanguages()) {
                JSONObject jsonKLang = new JSONObject();
                jsonKLang.put("code", kcode);
                jsonKArray.put(jsonKLang);
            }
            profilelang.put("k", jsonKArray);

            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentType("application/json;charset=UTF-8");
            // A success with a body finishes registration. Failures are handled the same way as in
            // the auth POST.
            CalnoDor.httpClient.put(getApplicationContext(), AppConfig.API_URL + "/api/v1/users/" + newUsermodel.getUserId(), AppConfig.HTTP_HEADERS, s, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response != null) {
                        onSuccessCompleteProfile();
                    } else {
                        onNullHttpResponse();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (errorResponse != null) {
                        try {
                            onFailureCompleteProfile(statusCode, errorResponse.getJSONObject("error").getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else onNullHttpResponse();
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //setting the default profile images for email sign-ups:
        if (source.equals("email")) {
            try {
                profileUpdate(createJSONForPhotoUpdate());
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The user id goes into the private app preferences named by calnodorPref. Calling finish
     * before startActivity removes registration from the back stack, so Back does not return to
     * it.
     */
    void onSuccessCompleteProfile () {
        // creating Settings row in database for the new user:
        SettingsDatabaseManager.ensureValidData(getApplicationContext(),newUsermodel.getUserId());
        // storing userId in shared preferences:
        SharedPreferences sharedPref = getSharedPreferences(getResources().getString(R.string.calnodorPref), Context.MODE_PRIVATE);
        // The settings row is ensured again here, keyed by the model's final id, before that id is
        // saved.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("userId", newUsermodel.getUserId());
        editor.apply();

        //go to Main Dashboard:
        Intent intent = new Intent(this, DashBoardActivity.class);
        finish();
        startActivity(intent);
    }

    void onNullHttpResponse () {
        Toast.makeText(getApplicationContext(), "Server response was null, please retry", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from both failure handlers with the HTTP status and the server's error message. The
     * user sees only a generic toast.
     */
    void onFailureCompleteProfile (int statusCode, String errorMessage) throws JSONException {
        JSONObject newError = new JSONObject();
        newError.put("code", statusCode);
        newError.put("message",errorMessage);
        Toast.makeText(getApplicationContext(), "Sorry, something went wrong while creating your profile. Please try again", Toast.LENGTH_SHORT).show();
    }

    //returns jsonObject with the default profile images
    private JSONObject createJSONForPhotoUpdate () throws JSONException {
        JSONObject fullJson;
        // Produces {"profile":{"img":{"me":{"standard","small","thumb"}}}}, whose three URLs point
        // to default PNGs of 472, 118 and 59 pixels under STATICS_URL.
        fullJson = new JSONObject();

        JSONObject profile = new JSONObject();
        JSONObject img = new JSONObject();
        JSONObject me = new JSONObject();
        profile.put("img", img);
        fullJson.put("profile", profile);
        img.put("me", me);
        me.put("standard", AppConfig.STATICS_URL + "/content/user/img/png/default_472x472.png");
        me.put("small", AppConfig.STATICS_URL + "/content/user/img/png/default_118x118.png");
        me.put("thumb", AppConfig.STATICS_URL + "/content/user/img/png/default_59x59.png");

        return fullJson;
    }

    //updates profile with new image
    private void profileUpdate(JSONObject jsonObject) throws UnsupportedEncodingException {
        // A null body sends nothing. Otherwise it PUTs to the same user URL as the profile, and
        // both handlers ignore the result.
        if(jsonObject != null){
            StringEntity s = new StringEntity(jsonObject.toString());
            s.setContentType("application/json;charset=UTF-8");
            CalnoDor.httpClient.put(getApplicationContext(), AppConfig.API_URL + "/api/v1/users/" + newUsermodel.getUserId(), AppConfig.HTTP_HEADERS, s, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {

                }
            });
        }
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    // adapter providing the registration pages:
    class RegistrationAdapter extends FragmentPagerAdapter {

        /**
         * Passed to RegistrationName.getInstance, which asks for an email only when this is false.
         */
        private final boolean hasMail;

        public RegistrationAdapter(FragmentManager fm, boolean hasMail) {
            super(fm);
            this.hasMail = hasMail;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 map to the name, location and languages pages. Any other
            // position yields null, but getCount keeps the pager within 0–2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = RegistrationName.getInstance(hasMail);
                    break;
                case 1:
                    fragment = new RegistrationLocation();
                    break;
                case 2:
                    fragment = new RegistrationLanguages();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return (3);
        }
    }
}
