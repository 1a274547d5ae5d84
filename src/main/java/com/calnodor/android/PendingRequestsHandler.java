/*
 * Handles the reply to the pending-requests call. It saves each pending match into the local table
 * that CalnoDor.getPendingRequests cleared just before sending the request.
 */
package com.calnodor.android;

import com.calnodor.android.Database.Managers.PendingMatchDatabaseManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PendingRequestsHandler extends JsonHttpResponseHandler {

    final CalnoDor app;

    PendingRequestsHandler(CalnoDor calnoDor){
        super();
        app = calnoDor;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            final JSONArray pending = response.getJSONArray("data");
            // now, for each, insert item into local db, pending requests table
            for(int i = 0; i < pending.length(); i++){
                // A missing _id, lang or requester throws JSONException and ends the loop; matches
                // saved earlier stay, later ones are skipped.
                JSONObject match = (JSONObject) pending.get(i);
                // save into local table
                PendingMatchDatabaseManager.savePendingMatchToDatabase(match.getString("_id"), match.getString("lang"), match.getString("requester"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures are ignored, so the table cleared before the request stays empty.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

}
