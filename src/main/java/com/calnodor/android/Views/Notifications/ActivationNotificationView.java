/*
 * Schedules a reminder for a user who has stayed away. It picks a match to point at and writes a
 * text fitting that match. Instead of showing the notification at once, it arms an alarm that
 * hands it to NotificationPublisher at the next occurrence of the hour given as atHour. When no
 * suitable match exists, nothing is marked complete and nothing is sent. Whether to remind at all
 * is decided at send time, from the last access date and the settings.
 */
package com.calnodor.android.Views.Notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Services.NotificationPublisher;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.StringManipulator;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.joda.time.DateTime;
import org.joda.time.Hours;

public class ActivationNotificationView extends Notification{

    private int hourToTrigger;
    private MatchModel theChosenUser;

    public ActivationNotificationView(NotificationManager nManager, Context context,
                                      Bundle data) {
        super(nManager, context, data);

        this.hourToTrigger=data.getInt("atHour");

        // Also sets message as a side effect, so it has to run before anything can be sent.
        theChosenUser=findTheChosenUser();

        if(theChosenUser!=null && theChosenUser.isValid()) {
            title = theChosenUser.getPartnerModel().getUserFirstName() + " is waiting for you";

            // The image is marked ready here too, so sending never waits for a partner photo. A
            // null or invalid match leaves the data flag unset, so no reminder goes out.
            setCompleted(DATACOMPLETED);
            setCompleted(IMAGECOMPLETED);
        }

    }

    private MatchModel findTheChosenUser() {
        List<MatchModel> listOfNewMatches= MatchDatabaseManager.getVirginMatches();
        List<MatchModel> chats;

        if(listOfNewMatches==null || listOfNewMatches.size()==0) {

            chats = MatchDatabaseManager.getUnansweredMatches();
            if(chats==null || chats.size()==0) {
                Log.d("Notification", "eh ma dio can");
                return null;
            }

            UserProfileInterface upi = null;
            try {
                // Blocks until the owner's profile arrives; this uses the nested task below, which
                // loads the id passed here.
                upi = new PersonaProfileProvider(this).execute(SettingsDatabaseManager.getOwnerUserId()).get();

                if(upi!=null && upi.isValid()){
                    // Intersects the owner's L languages with the partner's K languages, and a hit
                    // gives a Karma text. Otherwise the reverse pairing gives a Progress text;
                    // either way the first shared code is named through AppConfig.languageMap.
                    List<String> list=StringManipulator.intersecateLanguages(upi.getUserLLanguages(),
                            chats.get(0).getPartnerModel().getUserKLanguages());

                    if(list!=null && list.size()>0)
                        message="Answer in "+ AppConfig.languageMap.get(list.get(0))+" to increase your Karma!";
                    else{
                        list=StringManipulator.intersecateLanguages(upi.getUserKLanguages(),
                                chats.get(0).getPartnerModel().getUserLLanguages());

                        if(list!=null && list.size()>0)
                            message="Answer in "+ AppConfig.languageMap.get(list.get(0))+" to increase your Progress!";
                    }
                }

            } catch (InterruptedException e) { e.printStackTrace();
            } catch (ExecutionException e) { e.printStackTrace(); }
            // message starts as the empty string in the base class, so this covers both "no shared
            // language" and a failed or invalid profile fetch.
            if(message.equals(""))
                message="Answer to increase your Progress!";
            return chats.get(0);

        } else
            message="Break the ice to increase your Karma!";
        return listOfNewMatches.get(0);
    }

    @Override
    protected int getPendingIntentCode() {
        return 1;
    }

    @Override
    protected void notifyUser(android.app.Notification notification) {

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);

        // Request code 0 with the same target yields the same PendingIntent each time.
        // FLAG_UPDATE_CURRENT swaps in the newest notification, and set() with an equal
        // PendingIntent replaces any alarm still pending, so only one reminder is ever scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getTimeToHourToTrigger(), pendingIntent);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("type", "activation");            // Capture parameters details

        FlurryAgent.logEvent("env.notification.incoming", articleParams);
    }

    private long getTimeToHourToTrigger() {
        DateTime now = new DateTime();
        DateTime m = new DateTime().withTimeAtStartOfDay();

        // Example: at 15:30 with atHour 20 the target is today at 20:00, 16,200,000 ms away. At
        // 20:10 or 21:00 the hour is not below 20, so the target is tomorrow at 20:00.
        if(now.getHourOfDay()<hourToTrigger)
            m=m.plusHours(hourToTrigger);
        else
            m=m.plusDays(1).withTimeAtStartOfDay().plusHours(hourToTrigger);

        return Math.abs(now.getMillis()-m.getMillis());
    }

    @Override
    protected void completeBundle() {
        bundleToSend.putString("type","trigger");
        // theChosenUser is non-null here, because only the constructor sets the data flag, and
        // only after finding a valid match.
        bundleToSend.putString("matchId",theChosenUser.getMatchId());
    }

    @Override
    protected boolean checkIfUserWants() {
        Hours duration=Hours.hoursBetween(new DateTime(SettingsDatabaseManager.getLastAccessDate()), new DateTime());
        int hoursPassed=Math.abs(duration.getHours());
        // Needs more than 20 whole hours since the last access: 21 passes, 20 does not.
        boolean hourOk= hoursPassed>20;

        return SettingsDatabaseManager.areActivationNotificationEnabled() && hourOk;
    }

    /**
     * Hides the base class's task of the same name; unlike that one, it loads the id passed to
     * execute, not the partner id.
     */
    class PersonaProfileProvider extends AsyncTask<String, Void, UserProfileInterface> {

        ActivationNotificationView owner;

        PersonaProfileProvider(ActivationNotificationView owner){
            this.owner=owner;
        }

        @Override
        protected UserProfileInterface doInBackground(String... params) {
            return UserProfileProvider.getGhostProfile(params[0]);
        }
    }
}
