/*
 * Profile that holds only the user id and forwards almost every read and write to
 * UserProfileDatabaseManager, keyed by that id, so instances with the same id work on the same
 * stored data. setUserId and setTimestamp are the two setters that do nothing, so the id stays the
 * one given at construction and the timestamp can only be read. Parcelling carries just the id,
 * and the object rebuilt by CREATOR reads the stored profile again on each call.
 */
package com.calnodor.android.Models;

import android.os.Parcel;

import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;

import java.util.List;

public class GhostProfileModel extends AbsFullUserProfileModel {

    /**
     * Stores only the id; nothing is read from storage until a getter runs.
     */
    public GhostProfileModel(String userId) {
        super(userId);
    }

    @Override
    public synchronized String getUserId() {
        return userId;
    }

    /**
     * Leaves userId unchanged, so a ghost stays bound to the profile it was built for.
     */
    @Override
    public synchronized void setUserId(String userId) {
    }

    @Override
    public synchronized String getUserFirstName() {
        // No value is cached in this object, so each getter call goes to
        // UserProfileDatabaseManager again.
        return UserProfileDatabaseManager.getUserFirstName(userId);
    }

    @Override
    public synchronized void setUserFirstName(String userFirstName) {
        UserProfileDatabaseManager.updateUsername(userId, userFirstName);
    }

    @Override
    public synchronized String getUserLocation() {
        return UserProfileDatabaseManager.getUserLocation(userId);
    }

    @Override
    public synchronized void setUserLocation(String userLocation) {
        UserProfileDatabaseManager.updateLocation(userId, userLocation);
    }

    @Override
    public synchronized List<String> getUserKLanguages() {
        return UserProfileDatabaseManager.getUserKLanguage(userId);
    }

    @Override
    public synchronized void setUserKLanguages(List<String> userKLanguages) {
        UserProfileDatabaseManager.updateSpokenLanguages(userId, userKLanguages);
    }

    @Override
    public synchronized List<String> getUserLLanguages() {
        return UserProfileDatabaseManager.getUserLLanguage(userId);
    }

    @Override
    public synchronized void setUserLLanguages(List<String> userLLanguages) {
        UserProfileDatabaseManager.updateLearningLanguages(userId, userLLanguages);
    }

    @Override
    public boolean isValid() {
        // Validity is decided by UserProfileDatabaseManager for this id rather than by fields held
        // here.
        return UserProfileDatabaseManager.checkValidityOfProfile(userId);
    }

    @Override
    public long getTimestamp() {
        // The value comes from storage, and setTimestamp below discards its argument, so it cannot
        // be changed through this class.
        return UserProfileDatabaseManager.getTimeStamp(userId);
    }

    @Override
    public void setTimestamp(long timestamp) {
    }

    @Override
    public String getUrlThumb() {
        return UserProfileDatabaseManager.getUrlThumb(userId);
    }

    @Override
    public void setUrlThumb(String urlThumb) {
        UserProfileDatabaseManager.setUrlThumb(userId, urlThumb);

    }

    @Override
    public String getUrlSmall() {
        return UserProfileDatabaseManager.getUrlSmall(userId);
    }

    @Override
    public void setUrlSmall(String urlSmall) {
        UserProfileDatabaseManager.setUrlSmall(userId, urlSmall);
    }

    @Override
    public String getUrlStandard() {
        return UserProfileDatabaseManager.getUrlStandard(userId);
    }

    @Override
    public void setUrlStandard(String urlStandard) {
        UserProfileDatabaseManager.setUrlStandard(userId, urlStandard);
    }

    /**
     * Returns a long that represents the last time stamp checked for this profile.
     */
    @Override
    public long getLastTimestampChecked() {
        return UserProfileDatabaseManager.getLastTimeStampChecked(userId);
    }

    @Override
    public void setLastTimestampChecked(long lastTimestampChecked) {
        // Writes through to storage, unlike setTimestamp.
        UserProfileDatabaseManager.setLastTimeStampChecked(userId, lastTimestampChecked);
    }

    /* Parcelable implementation */
    private GhostProfileModel(Parcel in) {
        // Reads only the id, matching writeToParcel, which writes nothing else.
        super(in.readString());
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written; the other values stay in storage and are looked up again after
        // unparcelling.
        dest.writeString(userId);
    }

    public static final Creator<GhostProfileModel> CREATOR = new Creator<GhostProfileModel>() {
        @Override
        public GhostProfileModel createFromParcel(Parcel in) {
            return new GhostProfileModel(in);
        }

        @Override
        public GhostProfileModel[] newArray(int size) {
            return new GhostProfileModel[size];
        }
    };

}
