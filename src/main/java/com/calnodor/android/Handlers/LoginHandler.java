/*
 * Shared handling of login responses; subclasses set source to name the login method. On a JSON
 * success it installs persistent cookie stores on both shared HTTP clients, records the user
 * through SettingsDatabaseManager, then opens profile completion or the dashboard. JSON failures
 * pass the server's error message and status code to the activity, or report a null response.
 */
package com.calnodor.android.Handlers;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Views.Activities.OnboardingActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

abstract class LoginHandler extends JsonHttpResponseHandler {

    final OnboardingActivity view;
    /**
     * Set by each subclass constructor, "facebook" or "email" here, and passed on when profile
     * completion is opened.
     */
    String source;

    LoginHandler(OnboardingActivity view) {
        this.view = view;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject loginResponse) {
        if (loginResponse != null) {
            // Installed before parsing, so the clients keep the persistent store even if the body
            // lacks the expected fields.
            CalnoDor.httpClient.setCookieStore(new PersistentCookieStore(view));
            CalnoDor.ShttpClient.setCookieStore(new PersistentCookieStore(view));
            try {
                String userId = loginResponse.getJSONObject("data").getJSONObject("user").getString("id");
                String userEmail = loginResponse.getJSONObject("data").getJSONObject("user").getString("email");
                SettingsDatabaseManager.ensureValidData(view.getApplicationContext(), userId);
                // A user whose status object contains a "discarded" key is sent to finish the
                // profile; a missing data, user or status object throws instead, after
                // ensureValidData has already run, and no screen is opened.
                if (loginResponse.getJSONObject("data").getJSONObject("user").getJSONObject("status").has("discarded")) {
                    view.startCompleteProfileActivity(userId, source, true, userEmail);
                } else {
                    view.startDashboardActivity();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        if (errorResponse != null) {
            try {
                // Expects an object at "error" with a "message" key; a missing key is caught and
                // logged, and the activity is not notified.
                JSONObject errorResponseJson = (JSONObject) errorResponse.get("error");
                view.onHttpFailure(errorResponseJson.get("message").toString(), statusCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            view.onNullHttpResponse();
        }
    }
}
