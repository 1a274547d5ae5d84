/*
 * Abstract base for user profiles that stores only the user id and redeclares the profile
 * accessors and isValid as abstract, so each concrete profile decides where its data lives:
 * FullUserProfileModel keeps values in its own fields, while GhostProfileModel reads and writes
 * them through UserProfileDatabaseManager.
 */
package com.calnodor.android.Models;

import android.support.annotation.NonNull;

import java.util.List;

public abstract class AbsFullUserProfileModel implements UserProfileInterface {

    /**
     * Package-private so subclasses in this package read the id directly, as GhostProfileModel
     * does for every storage lookup.
     */
    @NonNull String userId;

    AbsFullUserProfileModel(@NonNull String userId) {
        this.userId = userId;
    }

    @Override
    public abstract String getUserId();

    @Override
    public abstract void setUserId(@NonNull String userId);

    @Override
    public abstract String getUserFirstName();

    @Override
    public abstract void setUserFirstName(String userFirstName);

    @Override
    public abstract String getUserLocation();

    @Override
    public abstract void setUserLocation(String userLocation);

    @Override
    public abstract List<String> getUserKLanguages();

    @Override
    public abstract void setUserKLanguages(List<String> userKLanguages);

    @Override
    public abstract List<String> getUserLLanguages();

    @Override
    public abstract void setUserLLanguages(List<String> userLLanguages);

    @Override
    public abstract boolean isValid();

    @Override
    public abstract long getTimestamp();

    @Override
    public abstract void setTimestamp(long timestamp);
}
