/*
 * Serves user profiles from the local database first and fills gaps through UserProfileService
 * when the device is online. A cached profile that fails isValid is removed from the database and
 * fetched again. The ghost and database-model lookups read the database a second time after any
 * fetch, so they return only what was stored, while getFullProfile returns the object the service
 * filled in place.
 */
package com.calnodor.android.Providers;

import android.util.Log;

import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Database.Models.UserProfileDatabaseModel;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Receivers.InternetStatusReciever;
import com.calnodor.android.Services.UserProfileService;

/**
 * UserProfileProvider
 *
 * Provides cached access to UserProfileModels
 */


public class UserProfileProvider {

    /**
     * updateUserProfile
     * fetches from server and updates the database
     * @param userId    to be updated
     */
    public static void updateUserProfile(String userId) {

        final FullUserProfileModel user = new FullUserProfileModel(userId);
        // The service fills the passed model in place; the database save below relies on that.
        UserProfileService.getUserProfile(user);
        // On a failed save the row is removed and getFullProfile runs for its refetch side effect;
        // its returned profile is not used.
        if (UserProfileDatabaseManager.saveOrUpdateToDatabase(user) == false){
            Log.d("Database","update " + String.valueOf(userId) + " fallito");
            removeProfile(userId);
            getFullProfile(userId);
        }
    }

    /**
     * Access CalnoDor user profile model
     * @param userId    to search
     * @return          found profile, or null if not present and offline
     */
    public static FullUserProfileModel getFullProfile(String userId) {
        Log.d("Database","recupero profilo " + userId);

        FullUserProfileModel profile;

        profile = UserProfileDatabaseManager.fetchFullUserModel(userId);
        // Offline with no cached row, nothing is requested and null is returned.
        if (profile == null && InternetStatusReciever.amIConnected()) {
            profile = new FullUserProfileModel(userId);
            UserProfileService.getUserProfile(profile);
        }
        else if (profile != null && profile.isValid() == false) {
            UserProfileDatabaseManager.removeFromDatabase(userId);
            // Refills the same invalid object, which is what gets returned; the database is not
            // read again in this method.
            UserProfileService.getUserProfile(profile);
        }

        return profile;
    }

    public static UserProfileInterface getGhostProfile(String userId) {
        Log.d("Database","recupero ghost profilo " + userId);

        UserProfileInterface profile;

        profile = UserProfileDatabaseManager.fetchUserGhostModel(userId);


        if (profile == null && InternetStatusReciever.amIConnected()) {
            profile = new FullUserProfileModel(userId);
            // The cast holds because the object was created as FullUserProfileModel on the line
            // above.
            UserProfileService.getUserProfile((FullUserProfileModel) profile);
        }
        else if (profile != null && profile.isValid() == false) {
            UserProfileDatabaseManager.removeFromDatabase(userId);
            UserProfileService.getUserProfile(new FullUserProfileModel(userId));
        }

        // Every path ends with this re-read, so even a just-fetched profile comes back null if the
        // service did not store it.
        profile = UserProfileDatabaseManager.fetchUserGhostModel(userId);

        return profile;
    }


    public static UserProfileDatabaseModel getDatabaseModel(String userId) {
        UserProfileDatabaseModel profile;

        profile = UserProfileDatabaseManager.fetchDatabaseModel(userId);

        // No validity check here: any stored row is returned, and only a missing one triggers a
        // fetch.
        if (profile == null && InternetStatusReciever.amIConnected()) {
            UserProfileService.getUserProfile(new FullUserProfileModel(userId));
        }



        profile = UserProfileDatabaseManager.fetchDatabaseModel(userId);

        return profile;
    }


    private static void removeProfile(final String userId) {
        UserProfileDatabaseManager.removeFromDatabase(userId);
    }
}
