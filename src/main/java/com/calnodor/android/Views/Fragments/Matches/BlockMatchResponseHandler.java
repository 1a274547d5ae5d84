/*
 * Receives the JSON reply to the block-status request that ChatFragment.blockMatch sends. The
 * match is already dropped locally before the request goes out, and neither handler changes any
 * state, so success and failure end the same way.
 */
package com.calnodor.android.Views.Fragments.Matches;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class BlockMatchResponseHandler extends JsonHttpResponseHandler {
    final ChatFragment fragment;

    BlockMatchResponseHandler(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
    }
}
