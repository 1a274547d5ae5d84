/*
 * Relays the outcome of the match-list GET sent by MatchParsingService. On a JSON success it calls
 * parseResults with the user id the request was made for; on failure it only logs the status code,
 * leaving stored matches as they were.
 */
package com.calnodor.android.Services;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class MatchResponseHandler extends JsonHttpResponseHandler {
    final MatchParsingService service;
    final String userId;

    MatchResponseHandler(MatchParsingService service, String userId){
        this.service = service;
        this.userId = userId;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        service.parseResults(response, userId);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.d("server", "ale fallisce sempre");
        Log.d("server", String.valueOf(statusCode));
    }
}
