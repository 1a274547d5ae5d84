/*
 * Turns an incoming chat message into a notification titled with the sender's first name. Before
 * anything is shown, it looks up the match for the chat room given as yesPageId, waiting for the
 * result, and updates that match's unread counter and last message. Data is marked ready only when
 * yesPageId is present and the lookup did not throw. The notification id and the PendingIntent
 * code both come from the partner id, so a new message from the same partner replaces the earlier
 * one.
 */
package com.calnodor.android.Views.Notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Providers.MatchListProvider;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class ChatNotificationView extends Notification{

    private final String chatMessage;

    private MatchModel match;

    public ChatNotificationView(NotificationManager nManager, Context context, Bundle data) {
        super(nManager, context, data);

        chatMessage=data.getString("message");


        title=userFirstName;
        message=chatMessage;
        ticker="New messsage from "+userFirstName+": "+message;

        if(yesPageId!=null) {

            try {
                // Blocks the calling thread until the lookup ends; the task reads yesPageId from
                // its owner rather than from this argument.
                match = new PersonalMatchProvider(this).execute(yesPageId).get();

                if(match!=null) {
                    MatchListProvider.updateMatchUnreadCounter(match.getMatchId());
                    MatchListProvider.updateMatchLastMessage(match.getMatchId(),message);

                }

                // Marked ready even when no match was found; checkIfUserWants then lets it
                // through, and completeBundle leaves out matchId.
                setCompleted(DATACOMPLETED);
            } catch (InterruptedException e) { e.printStackTrace();
            } catch (ExecutionException e) { e.printStackTrace(); }
        }
    }

    @Override
    protected int getPendingIntentCode() {
        return getUniqueInteger(userId);
    }

    @Override
    protected void notifyUser(android.app.Notification notification) {
        nManager.notify(getUniqueInteger(userId), notification);

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("type", "chat");            // Capture parameters details

        FlurryAgent.logEvent("env.notification.incoming", articleParams);
    }

    @Override
    protected void completeBundle() {
        bundleToSend.putString("message",chatMessage);
        bundleToSend.putString("type","chat");

        if(match!=null)
            bundleToSend.putString("matchId",match.getMatchId());
    }

    @Override
    protected boolean checkIfUserWants() {
        // Needs chat notifications enabled and, when the match is known, its partner absent from
        // the global black list; a null list blocks no one.
        return SettingsDatabaseManager.areChatNotificationEnabled() && (match==null || CalnoDor.globalBlackList==null || !CalnoDor.globalBlackList.contains(match.getPartnerModel().getUserId())) ;
    }

    class PersonalMatchProvider extends AsyncTask<String, Void, MatchModel> {

        ChatNotificationView owner;

        PersonalMatchProvider(ChatNotificationView owner){
            this.owner=owner;
        }

        @Override
        protected MatchModel doInBackground(String... params) {
            return MatchListProvider.fetchSingleMatchByRoomId(owner.yesPageId);
        }
    }
}
