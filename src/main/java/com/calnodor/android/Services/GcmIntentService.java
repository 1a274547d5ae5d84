/*
 * Handles incoming GCM push messages and turns each one into a notification view chosen by its
 * "type" extra. The JSON in the "data" extra is parsed, the fields each type needs are copied into
 * a Bundle, and that Bundle goes to the matching notification view together with the system
 * NotificationManager and the application context. Any JSONException stops the message after a
 * stack trace, so no partial notification is shown; types not listed in the switch produce
 * nothing.
 */
package com.calnodor.android.Services;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.calnodor.android.Views.Notifications.AcceptNotificationView;
import com.calnodor.android.Views.Notifications.ActivationNotificationView;
import com.calnodor.android.Views.Notifications.ChatNotificationView;
import com.calnodor.android.Views.Notifications.CalnodorNotificationView;
import com.calnodor.android.Views.Notifications.MatchNotificationView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        final String type = data.getString("type");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // A message without a type is neither parsed nor shown.
            if (type != null) {
                // For every type, including "trigger", the "data" extra is parsed first. Malformed
                // "data" therefore drops the message before the switch is reached.
                // A trigger needs no "data", so a missing one parses as an empty object.
                JSONObject json = new JSONObject(data.getString("data", "{}"));
                // One Bundle per message; its keys are the only data each notification view
                // receives.
                final Bundle b = new Bundle();

                switch (type) {
                    case "message":
                        // If sender or any content field below is missing, getString throws and no
                        // chat notification is created.
                        b.putString("partnerId", json.getString("sender"));
                        b.putString("yesPageId", json.getJSONObject("content").getString("yesPageId"));

                        b.putString("message", json.getJSONObject("content").getString("message"));
                        new ChatNotificationView(nm, getApplicationContext(), b);
                        break;
                    case "match":
                        // get(...).toString() accepts a sender of any JSON type, not only a
                        // string.
                        b.putString("partnerId", json.get("sender").toString());
                        b.putString("yesPageId", json.getJSONObject("content").getString("yesPageId"));
                        // The server's i18nLang and lang are passed on under the keys long_lang
                        // and short_lang.
                        b.putString("long_lang", json.getJSONObject("content").getString("i18nLang"));
                        b.putString("short_lang", json.getJSONObject("content").getString("lang"));
                        b.putString("requestId", json.getJSONObject("content").getString("requestId"));
                        new MatchNotificationView(nm, getApplicationContext(), b);
                        break;
                    case "accept":
                        // Here the partner comes from content.matchedUserId rather than the
                        // top-level sender, and a matchId is passed on as well.
                        JSONObject content = json.getJSONObject("content");
                        b.putString("partnerId", content.getString("matchedUserId"));
                        b.putString("yesPageId", content.getString("yesPageId"));
                        b.putString("long_lang", content.getString("i18nLang"));
                        b.putString("short_lang", content.getString("lang"));
                        b.putString("requestId", content.getString("requestId"));
                        b.putString("matchId", content.getString("matchId"));
                        new AcceptNotificationView(nm, getApplicationContext(), b);
                        break;
                    case "csnotification":
                        b.putString("text", json.getJSONObject("content").getString("text"));
                        b.putString("title", json.getJSONObject("content").getString("title"));
                        // imageURL is optional; text and title are required.
                        if (json.getJSONObject("content").has("imageURL"))
                            b.putString("imageURL", json.getJSONObject("content").getString("imageURL"));
                        new CalnodorNotificationView(nm, getApplicationContext(), b);
                        break;
                    case "trigger":
                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("type", "trigger");
                        // The analytics event is logged before meta is parsed, so it is recorded
                        // even if meta is malformed or names another activity.
                        FlurryAgent.logEvent("env.notification.incoming", dataMap);
                        // Trigger details come from a separate "meta" extra, not from "data".
                        JSONObject meta = new JSONObject(data.getString("meta"));
                        // Only this activity value produces a notification; any other trigger is
                        // just logged.
                        if (meta.getString("activity").equals("act-match-message-1")) {
                            // The hour defaults to 20 when meta has no atHour key.
                            if (meta.has("atHour"))
                                b.putInt("atHour", meta.getInt("atHour"));
                            else
                                b.putInt("atHour", 20);
                            new ActivationNotificationView(nm, getApplicationContext(), b);
                        }
                        break;

                }

            }
        } catch (JSONException e) {
            // The message is dropped with only a printed stack trace.
            e.printStackTrace();
        }
    }



}
