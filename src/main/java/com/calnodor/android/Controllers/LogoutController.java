/*
 * Logs the owner out. When a device id is stored, it first asks the server to unregister that
 * device, then asks the server to end the session. Both DELETE requests go out asynchronously
 * through the shared CalnoDor.httpClient, and neither waits for the other. Only a successful
 * logout response wipes the local databases, the stored userId preference and the Facebook login;
 * on failure the local data is kept.
 */
package com.calnodor.android.Controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.DatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutController {

    public static void logout(final Context context) {

        // Cleared first and unconditionally, so a later login sends the device id again even if
        // the requests below fail.
        SettingsDatabaseManager.setDeviceIdAlreadySent(false);

        String deviceId = SettingsDatabaseManager.getOwnerDeviceID();

        // The value "0" means no stored id, for both the device and the owner user, and the device
        // is unregistered only when both are set.
        if (deviceId != null && !deviceId.equals("0")) {
            if (!SettingsDatabaseManager.getOwnerUserId().equals("0")) {
                final String resource = AppConfig.API_URL + "/api/v1/users/" + SettingsDatabaseManager.getOwnerUserId() + "/deviceid/" + deviceId;

                CalnoDor.httpClient.delete(context, resource, null, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                    }
                });
            }
        }

        final String resource = AppConfig.API_URL + "/api/v1/auth/logout";

        CalnoDor.httpClient.delete(context, resource, null, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, final Header[] headers, final JSONObject jsonObject) {

                SettingsDatabaseManager.dropAllData();
                DatabaseManager.dropAllData();

                // The preferences file is named after the app_name string, and only its userId key
                // is removed.
                SharedPreferences pass = context.getSharedPreferences(context.getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
                SharedPreferences.Editor passEdit = pass.edit();

                passEdit.remove("userId");
                passEdit.apply();

                // The Facebook SDK is initialized here because LoginManager needs it before logOut
                // can be called.
                FacebookSdk.sdkInitialize(context);
                LoginManager.getInstance().logOut();

                Log.d("LogoutController", "Successfully logout from appservice");
                FlurryAgent.logEvent("env.logout");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (errorResponse != null && errorResponse.has("error")) {
                    JSONObject errorJSON = new JSONObject();

                    try {
                        errorJSON.put("code", statusCode);
                        errorJSON.put("message", errorResponse.getJSONObject("error").getString("message"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }
}
