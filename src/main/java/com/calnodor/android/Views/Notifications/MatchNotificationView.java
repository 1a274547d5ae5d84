/*
 * Builds the notification for a new request from a partner to speak a language, using the first
 * name filled in by the base class. Its data is ready at construction, so it goes out once the
 * partner photo has loaded or been replaced by the default picture.
 */
package com.calnodor.android.Views.Notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class MatchNotificationView extends Notification{

    /**
     * Static and incremented before each notify, so requests get ids 1001, 1002 and so on and
     * never replace each other.
     */
    private static int counter = 1000;

    private final String long_lang;
    private final String short_lang;
    private final String requestId;

    public MatchNotificationView(NotificationManager nManager, Context context, Bundle data) {
        super(nManager, context, data);

        long_lang=data.getString("long_lang");
        short_lang=data.getString("short_lang");
        requestId=data.getString("requestId");


        title="You've got a new request!";
        message=userFirstName+" wants to speak "+long_lang+" with you";

        setCompleted(DATACOMPLETED);
    }

    @Override
    protected int getPendingIntentCode() {
        return getUniqueInteger(userId);
    }

    @Override
    protected void notifyUser(android.app.Notification notification) {
        counter++;
        nManager.notify(counter, notification);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("type", "match");            // Capture parameters details

        FlurryAgent.logEvent("env.notification.incoming", articleParams);

    }

    @Override
    protected void completeBundle() {
        bundleToSend.putString("long_lang",long_lang);
        bundleToSend.putString("short_lang",short_lang);
        bundleToSend.putString("requestId",requestId);
        bundleToSend.putString("type","request");
    }

    @Override
    protected boolean checkIfUserWants() {
        // Needs match notifications enabled and the partner id absent from the global black list;
        // a null list blocks no one.
        return SettingsDatabaseManager.areMatchNotificationEnabled() && (CalnoDor.globalBlackList==null || !CalnoDor.globalBlackList.contains(userId));
    }
}
