/*
 * Builds the notification shown when a partner accepts a request. It fills the title and text from
 * the partner's first name and language, and starts a background refresh of that match. It marks
 * its data ready at once, so the base class sends as soon as the partner photo has loaded or been
 * replaced by the default picture.
 */
package com.calnodor.android.Views.Notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Providers.MatchListProvider;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AcceptNotificationView extends Notification{

    /**
     * Static, so shared by every instance; it is incremented before each notify, so accept
     * notifications get ids 2001, 2002 and so on and stack instead of replacing one another.
     */
    private static int counter = 2000;
    private final String long_lang;
    private final String short_lang;
    private final String requestId;

    final String matchId;

    public AcceptNotificationView(NotificationManager nManager, Context context, Bundle data) {
        super(nManager, context, data);

        long_lang=data.getString("long_lang");
        short_lang=data.getString("short_lang");
        requestId=data.getString("requestId");
        matchId=data.getString("matchId");

        // userFirstName was already set by the base constructor, and is "Unknown" when the profile
        // lookup returned nothing.
        message=userFirstName + " accepted your request to speak " + long_lang;
        title="Request accepted!";

        // Fire-and-forget: the result is never awaited, and sending does not depend on it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                MatchListProvider.fetchSingleMatch(matchId);
                return null;
            }
        }.execute();

        setCompleted(DATACOMPLETED);
    }

    @Override
    protected int getPendingIntentCode() {
        // Keyed on the partner id, so repeated accepts from one partner reuse one content
        // PendingIntent, whose extras FLAG_UPDATE_CURRENT replaces.
        return getUniqueInteger(userId);
    }

    @Override
    protected void notifyUser(android.app.Notification notification) {
        counter++;
        nManager.notify(counter, notification);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("type", "accepted match");            // Capture parameters details

        FlurryAgent.logEvent("env.notification.incoming", articleParams);
    }

    @Override
    protected void completeBundle() {
        bundleToSend.putString("long_lang",long_lang);
        bundleToSend.putString("short_lang",short_lang);
        bundleToSend.putString("requestId",requestId);
        bundleToSend.putString("type","accept");
        bundleToSend.putString("matchId", matchId);

    }

    @Override
    protected boolean checkIfUserWants() {
        return SettingsDatabaseManager.areAcceptNotificationEnabled();
    }

}
