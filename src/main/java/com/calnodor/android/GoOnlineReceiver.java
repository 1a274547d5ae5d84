/*
 * When a GO_ONLINE local broadcast arrives, publishes the user's presence to Firebase, loading the
 * ghost profile for the intent's userId extra. The record goes under groups/online/<userId>. The
 * reference is kept in the application's amIOnline so that CalnoDor.onTerminate can remove it.
 */
package com.calnodor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnodor.android.Models.GhostProfileModel;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Utils.AppConfig;
import com.firebase.client.Firebase;
import com.firebase.client.ServerValue;

import java.util.HashMap;
import java.util.Map;

class GoOnlineReceiver extends BroadcastReceiver {

    final CalnoDor app;

    GoOnlineReceiver(CalnoDor application){
        super();
        app = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String userId = intent.getStringExtra("userId");
        final GhostProfileModel profile = (GhostProfileModel) UserProfileProvider.getGhostProfile(userId);
        // With a missing or invalid profile nothing is written, and amIOnline keeps its previous
        // value.
        if(profile != null && profile.isValid()) {
            final Firebase onlineFirebase =
                    new Firebase(AppConfig.FIREBASE_URL)
                            .child("groups")
                            .child("online");

            app.amIOnline = onlineFirebase.child(userId);
            // Registered before the write, so the server deletes the entry once this client
            // disconnects.
            app.amIOnline.onDisconnect().removeValue();

            final Map<String, Object> imgsMap = new HashMap<>();
            imgsMap.put("small", profile.getUrlSmall());
            imgsMap.put("standard", profile.getUrlStandard());
            imgsMap.put("thumb", profile.getUrlThumb());

            // Language lists become maps keyed by index string: ["en","fr"] gives
            // {"0":{"code":"en"},"1":{"code":"fr"}}.
            final Map<String, Object> langsListK = new HashMap<>();
            for (int i = 0; i < profile.getUserKLanguages().size(); i++) {
                Map<String, Object> lang = new HashMap<>();
                lang.put("code", profile.getUserKLanguages().get(i));
                langsListK.put(String.valueOf(i), lang);
            }
            final Map<String, Object> langsListL = new HashMap<>();
            for (int i = 0; i < profile.getUserLLanguages().size(); i++) {
                Map<String, Object> lang = new HashMap<>();
                lang.put("code", profile.getUserLLanguages().get(i));
                langsListL.put(String.valueOf(i), lang);
            }
            final Map<String, Object> languages = new HashMap<>();
            languages.put("k", langsListK);
            languages.put("l", langsListL);

            final Map<String, Object> onlineUser = new HashMap<>();
            onlineUser.put("firstName", profile.getUserFirstName());
            onlineUser.put("id", userId);
            onlineUser.put("device", "mobile");
            // The server replaces TIMESTAMP with its own clock on write, so device time is not
            // used.
            onlineUser.put("timestamp", ServerValue.TIMESTAMP);
            onlineUser.put("imgs", imgsMap);
            onlineUser.put("langs", languages);

            // setValue replaces the whole node, so fields from an earlier record under this user
            // are dropped.
            app.amIOnline.setValue(onlineUser);
        }
    }
}
