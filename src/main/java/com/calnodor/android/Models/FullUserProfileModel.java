/*
 * In-memory profile that keeps every value in its own fields, so reads and writes never touch
 * storage. The accessors for id, name, location and the two language lists are synchronized on the
 * instance. The profile moves between components as a Parcelable: writeToParcel and the Parcel
 * constructor handle the same ten values in the same order, and CREATOR rebuilds the object from a
 * Parcel.
 */
package com.calnodor.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * User Profile Object held in memory. Parcelable implemented.
 * isValid() checks that no fields are missing.
 */
public class FullUserProfileModel extends AbsFullUserProfileModel {

    private String userFirstName;
    private String userLocation;
    private List<String> userKLanguages;
    private List<String> userLLanguages;
    private long timestamp;
    private long lastTimestampChecked;
    private String urlThumb;
    private String urlSmall;
    private String urlStandard;

    /**
     * All other fields start null or 0, so a new profile fails isValid until name, location and
     * both language lists are set.
     */
    public FullUserProfileModel(String userId) {
        super(userId);
    }

    @Override
    public synchronized String getUserId() {
        return this.userId;
    }

    @Override
    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public synchronized String getUserFirstName() {
        return this.userFirstName;
    }

    @Override
    public synchronized void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    @Override
    public synchronized String getUserLocation() {
        return this.userLocation;
    }

    @Override
    public synchronized void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    public synchronized List<String> getUserKLanguages() {
        return this.userKLanguages;
    }

    @Override
    public synchronized void setUserKLanguages(List<String> userKLanguages) {
        this.userKLanguages = userKLanguages;
    }

    @Override
    public synchronized List<String> getUserLLanguages() {
        return this.userLLanguages;
    }

    @Override
    public synchronized void setUserLLanguages(List<String> userLLanguages) {
        this.userLLanguages = userLLanguages;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getUrlThumb() {
        return urlThumb;
    }

    @Override
    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    @Override
    public String getUrlSmall() {
        return urlSmall;
    }

    @Override
    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    @Override
    public String getUrlStandard() {
        return urlStandard;
    }

    @Override
    public void setUrlStandard(String urlStandard) {
        this.urlStandard = urlStandard;
    }

    @Override
    public boolean isValid() {
        // Timestamps and image URLs are not checked. For example, a profile with a name, a
        // location and two empty lists is valid, while one missing only the location is not.
        return userFirstName != null
                && userLocation != null
                && userKLanguages != null
                && userLLanguages != null;
    }

    /**
     * Returns a long that represents the last time stamp checked for this profile.
     */
    @Override
    public long getLastTimestampChecked() {
        return lastTimestampChecked;
    }

    @Override
    public void setLastTimestampChecked(long lastTimestampChecked) {
        this.lastTimestampChecked = lastTimestampChecked;
    }

    /* Parcelable implementation */
    protected FullUserProfileModel(Parcel in) {
        // Reads must follow writeToParcel's order exactly; userId comes first because the super
        // constructor needs it before any field can be assigned.
        super(in.readString());
        userFirstName = in.readString();
        userLocation = in.readString();
        // Pairs with writeStringList, so a null list written there reads back as null.
        userKLanguages = in.createStringArrayList();
        userLLanguages = in.createStringArrayList();
        timestamp = in.readLong();
        lastTimestampChecked = in.readLong();
        urlThumb = in.readString();
        urlSmall = in.readString();
        urlStandard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract the Parcel constructor reads against, so
        // adding a field means adding it at the same position in both places.
        dest.writeString(userId);
        dest.writeString(userFirstName);
        dest.writeString(userLocation);
        dest.writeStringList(userKLanguages);
        dest.writeStringList(userLLanguages);
        dest.writeLong(timestamp);
        dest.writeLong(lastTimestampChecked);
        dest.writeString(urlThumb);
        dest.writeString(urlSmall);
        dest.writeString(urlStandard);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /* Creator all-in-one object */
    public static final Parcelable.Creator<FullUserProfileModel> CREATOR = new Parcelable.Creator<FullUserProfileModel>() {
        @Override
        public FullUserProfileModel createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which restores all ten values.
            return new FullUserProfileModel(in);
        }

        @Override
        public FullUserProfileModel[] newArray(int size) {
            return new FullUserProfileModel[size];
        }
    };
}
