/*
 * Android sync adapter that asks the server when the signed-in user's profile last changed and
 * refreshes the local copy if the server's time is newer. onPerformSync reads the owner id and
 * starts an asynchronous GET. The comparison and refresh run later, in the response callback. A
 * failed request, or a response that cannot be parsed, leaves local data untouched.
 */
package com.calnodor.android.Database.SyncAdapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Utils.AppConfig;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAdapter extends AbstractThreadedSyncAdapter {


    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d("OMG", "Sync!");
        // A null owner id or the default "0" means no one is signed in, so no request is made.
        final String userId = SettingsDatabaseManager.getOwnerUserId();
        if (userId != null && !userId.equals("0")) {
            // The request is asynchronous, so onPerformSync returns before the response arrives
            // and syncResult is never filled in.
            CalnoDor.ShttpClient.get(getContext(), AppConfig.API_URL + "/api/v1/users/" + userId + "/modifiedat", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // oldTimestamp holds the server's profileModifiedAt value; if "data" or
                        // that key is missing, the JSONException below is logged and nothing
                        // changes.
                        Long oldTimestamp = response.getJSONObject("data").getLong("profileModifiedAt");
                        DateTime oldDateTime = new DateTime(oldTimestamp);
                        DateTime newDateTime = new DateTime(UserProfileDatabaseManager.getTimeStamp(userId));
                        // Both values are read as epoch milliseconds. With a server value of 2000
                        // and a local value of 1500, the server time is later, so the profile is
                        // refreshed and 2000 becomes the local stamp. Equal or older server times
                        // do nothing.
                        if (oldDateTime.isAfter(newDateTime)) {
                            Log.d("Database", "sincronizzo ");
                            UserProfileProvider.updateUserProfile(userId);
                            // The local stamp is stored only after the refresh call, so a later
                            // run does not skip a refresh that was never started.
                            UserProfileDatabaseManager.setTimeStamp(userId, oldTimestamp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                }
            });
        }
    }
}
