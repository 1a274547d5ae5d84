/*
 * Obtains the device's GCM registration token and, when it differs from the stored device id,
 * replaces the old id on the backend and subscribes the token to the global topic. onHandleIntent
 * does the token work under a lock. sendRegistrationToServer first sends a DELETE for the
 * previously stored id, then stores the new token locally and PUTs it to the user's deviceid
 * endpoint. RegistrationResponseHandler records the server's answer. Any exception in this flow
 * sets sentToServer to false in the default shared preferences.
 */
package com.calnodor.android.Services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Utils.AppConfig;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};
    /**
     * Static and read from settings in the constructor, so request URLs use the owner id known
     * when the service was last constructed.
     */
    private static String userId;

    public RegistrationIntentService() {
        super(TAG);
        userId = SettingsDatabaseManager.getOwnerUserId();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Locking on the interned TAG constant serializes token checks across all instances in
            // the process, so two intents cannot both see a changed token and register it twice.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Log.i(TAG, "GCM Registration Token: " + token);

                String savedToken = SettingsDatabaseManager.getOwnerDeviceID();
                // Nothing is sent when the fresh token equals the stored device id; a stored id
                // that is null or empty, as sendRegistrationToServer allows for, makes any token
                // count as new.
                if(!token.equals(savedToken)) {
                    sendRegistrationToServer(token);
                    subscribeTopics(token);
                    // Set once the requests are dispatched, not when the server answers; the
                    // server's answer is tracked separately through setDeviceIdAlreadySent.
                    sharedPreferences.edit().putBoolean("sentToServer", true).apply();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentToServer", false).apply();
        }
    }


    private void sendRegistrationToServer(String token) {
        // Must be read before setOwnerDeviceID below overwrites it. A previous id is deleted on
        // the server and the sent flag reset, because the new id is not yet acknowledged.
        String deviceID = SettingsDatabaseManager.getOwnerDeviceID();
        if(deviceID != null && !deviceID.isEmpty()) {
            deleteOldDeviceIdFromServer(deviceID);
            SettingsDatabaseManager.setDeviceIdAlreadySent(false);
        }
        SettingsDatabaseManager.setOwnerDeviceID(token);
        sendRegistrationIdToBackend(token);
    }


    /**
     * Subscribes the token to each entry of TOPICS, here only global; an IOException propagates to
     * the catch in onHandleIntent.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }


    private void sendRegistrationIdToBackend(String deviceId) {
        JSONObject deviceIdJSON = new JSONObject();
        StringEntity entity = null;

        try {
            deviceIdJSON.put("deviceid", deviceId);
            entity = new StringEntity(deviceIdJSON.toString());
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        entity.setContentType("application/json;charset=UTF-8");

        // The asynchronous PUT carries {"deviceid": token} as JSON; its result reaches
        // RegistrationResponseHandler.
        CalnoDor.httpClient.put(this, AppConfig.API_URL + "/api/v1/users/"+userId+"/deviceid",
                AppConfig.HTTP_HEADERS, entity, "application/json", new RegistrationResponseHandler(RegistrationIntentService.this));
    }

    private void deleteOldDeviceIdFromServer(String deviceId) {
        CalnoDor.httpClient.delete(RegistrationIntentService.this, AppConfig.API_URL + "/api/v1/users/"+userId+"/deviceid/"+deviceId,
                AppConfig.HTTP_HEADERS, new DeleteDeviceIdResponseHandler(RegistrationIntentService.this));
    }


}
