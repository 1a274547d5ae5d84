/*
 * Requests one user's profile from the API by id. The asynchronous GET's result goes to a
 * UserProfileHandler built around the given model, so getUserProfile returns before the response
 * arrives.
 */
package com.calnodor.android.Services;

import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Handlers.UserProfileHandler;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Utils.AppConfig;

public class UserProfileService {


    public static void getUserProfile(final FullUserProfileModel fullUser) {
        Log.d("Database", "recupero " + fullUser.getUserId() + " da server");
        CalnoDor.ShttpClient.get(AppConfig.API_URL + "/api/v1/users/" + fullUser.getUserId(),
                new UserProfileHandler(fullUser));
    }
}
