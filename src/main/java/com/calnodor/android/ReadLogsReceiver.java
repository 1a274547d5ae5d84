/*
 * When a READ_LOGS broadcast arrives, requests the owner's blacklist; BlacklistResponseHandler
 * then starts the log feed through the application's readLogs.
 */
package com.calnodor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Utils.AppConfig;

class ReadLogsReceiver extends BroadcastReceiver{

    final CalnoDor app;

    ReadLogsReceiver(CalnoDor application){
        super();
        app = application;
    }

    /**
     * Each broadcast sends a new request, but readLogs builds the feed only once, so repeats add
     * no listeners.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // first of all, get blacklist
        CalnoDor.httpClient.get(
            app.getApplicationContext(),
            AppConfig.API_URL + "/api/v1/users/"
                + SettingsDatabaseManager.getOwnerUserId()
                + "/blacklist",
            AppConfig.HTTP_HEADERS,
            null,
            new BlacklistResponseHandler(this)
        );
    }
}
