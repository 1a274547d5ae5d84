/*
 * Tests the push side of the app under Robolectric. Pushes are fed to GcmIntentService as intents
 * shaped like GCM's. The resulting notifications are read back from the shadow NotificationManager
 * by title, text, ticker and the type extra carried by their tap intent. Other tests cover the
 * device token sent after registration and again from the dashboard, an alarm scheduled from a
 * trigger push, a sync refreshing an outdated own profile, profile loading while offline, and the
 * online presence written to the realtime database.
 */
package com.calnodor.android.Services;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.calnodor.android.AppTest;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Database.SyncAdapter.SyncAdapter;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Providers.MatchListProvider;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Activities.DashBoardActivity;

import org.joda.time.DateTimeUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** What GCM hands the app for a push. */
    private void push(String type, JSONObject data) {
        // The from and type extras mimic a GCM delivery. data travels as a JSON string, and a null
        // data leaves that extra out.
        Intent intent = new Intent().putExtra("from", "gcm").putExtra("type", type);
        if (data != null) intent.putExtra("data", data.toString());
        // Creates the service and calls its start command with start id 1, instead of going
        // through startService and runStartedServices.
        Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
    }

    private void waitForNotifications(final int count) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Uses exact equality, so one notification too many also keeps the condition false
                // until the wait times out.
                return posted().size() == count;
            }
        });
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static String text(Notification notification) {
        // Read as a CharSequence and converted, because the text may be styled.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String typeOnTap(Notification notification) {
        // The shadow gives back the intent saved in the tap's PendingIntent. Its type extra is
        // what the checks below compare.
        return shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("type");
    }

    @Test
    public void registrationSendsTheTokenAndTheDashboardResendsIt() throws Exception {
        String me = newUser("Kai", "EN", "IT");
        // A stale token is stored first, so the wait below can tell a newly fetched token apart
        // from it.
        SettingsDatabaseManager.setOwnerDeviceID("old-token");
        app.startService(new Intent(app, RegistrationIntentService.class));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Both must hold: the token has been replaced, and the flag says it was sent.
                return !"old-token".equals(SettingsDatabaseManager.getOwnerDeviceID()) && SettingsDatabaseManager.isDeviceIdAlreadySent();
            }
        });

        // Clearing the flag means the wait below ends only once the dashboard has sent the token
        // again.
        SettingsDatabaseManager.setDeviceIdAlreadySent(false);
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return SettingsDatabaseManager.isDeviceIdAlreadySent();
            }
        });
    }

    @Test
    public void pushesBecomeNotificationsThatOpenTheirScreens() throws Exception {
        String partner = newUser("Lia", "IT", "EN");
        String me = newUser("Mo", "EN", "IT");
        // Mo was signed in last, so this direct Italian match is made with Lia as the accepter.
        JSONObject match = call("POST", "/api/v1/matches/direct", new JSONObject().put("lang", "IT").put("accepterId", partner)).getJSONObject("data");
        MatchListProvider.fetchSingleMatch(match.getString("_id"));

        push("message", new JSONObject().put("sender", partner).put("content", new JSONObject().put("yesPageId", match.getString("roomId")).put("message", "Ciao!")));
        // Each push adds one notification, so the expected count after each step is 1, 2, 3 and
        // then 4.
        waitForNotifications(1);

        push("match", new JSONObject().put("sender", partner).put("content", new JSONObject().put("yesPageId", "r").put("i18nLang", "Italian").put("lang", "IT").put("requestId", "q")));
        waitForNotifications(2);

        // matchedUserId names no existing user, and the check below expects Unknown as the
        // accepter's name.
        push("accept", new JSONObject().put("content", new JSONObject().put("matchedUserId", "nobody").put("yesPageId", "r")
                .put("i18nLang", "Italian").put("lang", "IT").put("requestId", "q").put("matchId", "m")));
        waitForNotifications(3);

        push("csnotification", new JSONObject().put("content", new JSONObject().put("title", "News").put("text", "A new feature")));
        waitForNotifications(4);

        // the chat and the request of one partner keep their own taps
        String texts = "";
        // Each notification becomes a line of the form "title: text (tap type) ticker". The checks
        // below search for substrings, so posting order does not matter.
        for (Notification notification : posted()) texts += title(notification) + ": " + text(notification) + " (" + typeOnTap(notification) + ") " + notification.tickerText + "\n";
        assertTrue(texts, texts.contains("Lia: Ciao! (chat) New messsage from Lia: Ciao!"));
        assertTrue(texts, texts.contains("You've got a new request!: Lia wants to speak Italian with you (request)"));
        assertTrue(texts, texts.contains("Request accepted!: Unknown accepted your request to speak Italian (accept)"));
        assertTrue(texts, texts.contains("News: A new feature (systemNotification)"));

        // With chat notifications off, the chat push must post nothing while the system
        // notification still posts, so the count goes from 4 to 5.
        SettingsDatabaseManager.setChatNotificationEnabled(false);
        push("message", new JSONObject().put("sender", partner).put("content", new JSONObject().put("yesPageId", match.getString("roomId")).put("message", "Ci sei?")));
        push("csnotification", new JSONObject().put("content", new JSONObject().put("title", "Later").put("text", "x")));
        waitForNotifications(5);
        // The pause gives a late chat notification time to appear. The second wait then times out
        // if the count has gone past 5.
        Thread.sleep(500);
        waitForNotifications(5);
    }

    @Test
    public void aTriggerSchedulesTheActivationNotification() throws Exception {
        String partner = newUser("Nia", "IT", "EN");
        newUser("Oli", "EN", "IT");
        JSONObject match = call("POST", "/api/v1/matches/direct", new JSONObject().put("lang", "IT").put("accepterId", partner)).getJSONObject("data");
        MatchListProvider.fetchSingleMatch(match.getString("_id"));
        // Turns on the activation notification, which the trigger push below schedules.
        SettingsDatabaseManager.setActivationNotificationEnabled(true);

        // the app was last opened a day ago
        DateTimeUtils.setCurrentMillisOffset(24 * 3600 * 1000L);
        // meta is passed as a JSON string rather than as an object.
        Intent trigger = new Intent().putExtra("type", "trigger").putExtra("meta", "{\"activity\":\"act-match-message-1\",\"atHour\":9}");
        Robolectric.buildService(GcmIntentService.class, trigger).create().startCommand(0, 1);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits for the service to schedule an alarm, since handling may finish after
                // startCommand returns.
                return alarms.peekNextScheduledAlarm() != null;
            }
        });
        // The real clock is restored before the alarm fires, so its handling, and the tests that
        // follow, see real time.
        DateTimeUtils.setCurrentMillisSystem();
        // Sends the scheduled alarm's pending intent, which leads to the notification checked
        // below.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitForNotifications(1);
        // The title names the match partner, Nia.
        assertEquals("Nia is waiting for you", title(posted().get(0)));
        assertEquals("Break the ice to increase your Karma!", text(posted().get(0)));
    }

    @Test
    public void theSyncRefreshesAnOutdatedOwnProfile() throws Exception {
        final String me = newUser("Pat", "EN", "IT");
        // Pat's profile is loaded once while the learning language is IT, so the local copy
        // differs from the JP update made below.
        UserProfileProvider.getGhostProfile(me);
        Account account = CalnoDor.getmAccount();
        // Exactly one account of the app's type exists.
        assertEquals(1, AccountManager.get(app).getAccountsByType(account.type).length);
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        // Starting the dashboard must have requested at least one sync on the app's authority.
        assertTrue(org.robolectric.shadows.ShadowContentResolver.getStatus(account, CalnoDor.AUTHORITY).syncRequests > 0);

        completeProfile(me, "Pat", "EN", "JP");
        // Zeroes the stored timestamp of the local profile.
        UserProfileDatabaseManager.setTimeStamp(me, 0);
        // the sync manager runs the adapter of the manifest's sync service
        new SyncAdapter(app, true).onPerformSync(account, new Bundle(), CalnoDor.AUTHORITY, null, new android.content.SyncResult());
        // The first learning language now read locally is JP, the value set on the server after
        // the first load.
        assertEquals("JP", UserProfileDatabaseManager.getUserLLanguage(me).get(0));
    }

    @Test
    public void offlineNoProfileIsFetched() throws Exception {
        String stranger = newUser("Quy", "EN", "IT");
        newUser("Rex", "EN", "IT");
        // Clears the active network; the broadcast below announces the change to the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles the main looper so the broadcast is handled before the lookup.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // While offline, a profile that is not yet stored locally comes back null.
        assertNull(UserProfileProvider.getGhostProfile(stranger));
        assertEquals("Connect to the internet to load your feed", ((android.widget.TextView) Robolectric.buildActivity(DashBoardActivity.class)
                .setup().get().findViewById(R.id.empty_feed_message)).getText().toString());

        // A connected Wi-Fi network. After its broadcast, the same lookup returns Quy's profile.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Quy", UserProfileProvider.getGhostProfile(stranger).getUserFirstName());
    }

    @Test
    public void goingOnlineWritesThePresence() throws Exception {
        final String me = newUser("Sam", "EN", "IT");
        // LocalBroadcastManager delivers the broadcast on the main looper. valueOf's wait idles
        // that looper, so the receiver runs during the wait.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.calnodor.android.GO_ONLINE").putExtra("userId", me));
        // valueOf waits until the presence node exists, and its firstName must then be Sam.
        assertEquals("Sam", valueOf("groups/online/" + me).get("firstName"));
    }
}
