/*
 * Callback for the blacklist request sent by ReadLogsReceiver; both outcomes end in the
 * application's readLogs, on success through parseBlackList.
 */
package com.calnodor.android;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class BlacklistResponseHandler extends JsonHttpResponseHandler {

    final ReadLogsReceiver receiver;

    BlacklistResponseHandler(ReadLogsReceiver readLogsReceiver){
        super();
        receiver = readLogsReceiver;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        receiver.app.parseBlackList(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A failed request still starts the log feed, with a null blacklist.
        receiver.app.readLogs(null);
    }
}
