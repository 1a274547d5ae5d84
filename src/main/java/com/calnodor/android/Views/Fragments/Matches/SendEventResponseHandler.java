/*
 * Receives the reply to the room-message notification event posted by ChatFragment. Both handlers
 * are empty, so the result of that request never changes the app's state.
 */
package com.calnodor.android.Views.Fragments.Matches;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SendEventResponseHandler extends JsonHttpResponseHandler {
    final ChatFragment fragment;

    SendEventResponseHandler(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
    }
}
