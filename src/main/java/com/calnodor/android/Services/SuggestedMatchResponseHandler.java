/*
 * Forwards a successful suggested-match response to SuggestedMatchService.parseResults, together
 * with the language it was requested for; failures are only logged or ignored.
 */
package com.calnodor.android.Services;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SuggestedMatchResponseHandler extends JsonHttpResponseHandler {
    final SuggestedMatchService service;
    final String matchLang;

    SuggestedMatchResponseHandler(SuggestedMatchService service, String matchLang){
        this.service = service;
        this.matchLang = matchLang;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A response that arrives while another is being parsed is dropped, not queued.
        if(!SuggestedMatchService.running)
            service.parseResults(response, matchLang);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.d("server", String.valueOf(statusCode));
    }

    /**
     * Failures whose body is not JSON are ignored silently.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }
}
