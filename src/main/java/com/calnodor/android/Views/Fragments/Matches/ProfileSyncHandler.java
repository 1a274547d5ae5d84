/*
 * Checks whether the partner's profile changed on the server since it was stored locally. It reads
 * data.profileModifiedAt from the reply and compares it with the local timestamp for the same
 * user; only a strictly newer server value triggers a profile refresh. A missing field or a failed
 * request leaves the stored profile as it is.
 */
package com.calnodor.android.Views.Fragments.Matches;

import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Providers.UserProfileProvider;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileSyncHandler extends JsonHttpResponseHandler {
    private final String userId;
    final ChatFragment fragment;

    public ProfileSyncHandler(ChatFragment fragment, String partnerId) {
        this.fragment = fragment;
        // The id being checked is the partner's, not the owner's.
        this.userId = partnerId;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            JSONObject dataObject = response.getJSONObject("data");
            Long currentModifiedAt = dataObject.getLong("profileModifiedAt");
            // For example, a server value of 1500 against a stored 1200 refreshes the profile,
            // while an equal 1500 does not.
            if(currentModifiedAt>UserProfileDatabaseManager.getTimeStamp(userId))
                UserProfileProvider.updateUserProfile(userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
    }
}
