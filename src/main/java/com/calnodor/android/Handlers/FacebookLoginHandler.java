/*
 * Login handler for the Facebook source. Successful responses are handled by LoginHandler. A JSON
 * failure with status 403 switches both shared HTTP clients to persistent cookie stores and opens
 * profile completion with no user id or email. Other JSON failures are ignored, and plain-text
 * failures are only logged.
 */
package com.calnodor.android.Handlers;

import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Views.Activities.OnboardingActivity;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.Header;
import org.json.JSONObject;

public class FacebookLoginHandler extends LoginHandler {

    public FacebookLoginHandler(OnboardingActivity view) {
        super(view);
        source = "facebook";
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Overriding this replaces LoginHandler's failure path, so other JSON errors and null
        // bodies produce no message for the user.
        if (errorResponse != null && statusCode == 403) {
            CalnoDor.httpClient.setCookieStore(new PersistentCookieStore(view));
            CalnoDor.ShttpClient.setCookieStore(new PersistentCookieStore(view));
            view.startCompleteProfileActivity(null, source, false, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        Log.d("error", String.valueOf(statusCode));
        Log.d("error", response);
    }

}
