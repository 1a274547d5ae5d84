/*
 * Records whether the backend accepted the device-id PUT sent by RegistrationIntentService: the
 * device-id-sent setting becomes true on a JSON success and false on a JSON failure.
 */
package com.calnodor.android.Services;

import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class RegistrationResponseHandler extends JsonHttpResponseHandler {

    final RegistrationIntentService service;

    RegistrationResponseHandler(RegistrationIntentService servizio) {
        this.service = servizio;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        SettingsDatabaseManager.setDeviceIdAlreadySent(true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        SettingsDatabaseManager.setDeviceIdAlreadySent(false);
    }

}
