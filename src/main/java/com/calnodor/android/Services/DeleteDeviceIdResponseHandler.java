/*
 * Receives the outcome of the HTTP DELETE of an old device id sent by RegistrationIntentService;
 * both callbacks have empty bodies, so the result of the delete is not recorded anywhere.
 */
package com.calnodor.android.Services;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class DeleteDeviceIdResponseHandler extends JsonHttpResponseHandler {

    final RegistrationIntentService service;

    DeleteDeviceIdResponseHandler(RegistrationIntentService servizio) {
        this.service = servizio;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

}
