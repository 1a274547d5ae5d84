/*
 * Holds one suggested user's id, first name, language code, two language lists, a timestamp and
 * two image URLs, and carries them between Android components as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must change
 * together, and CREATOR routes every incoming parcel to that constructor. userId is fixed at
 * construction, while every other field is set through setters after creation.
 */
package com.calnodor.android.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SuggestedUserModel implements Parcelable {
    /**
     * Final and without a setter, so it can only come from the public constructor or from a
     * parcel.
     */
    private final String userId;
    private String userFirstName;
    private String lang;
    private List<String>             userKLanguages;
    private List<String>             userLLanguages;
    private long          timestamp;
    private String          urlThumb;
    private String          urlSmall;

    public SuggestedUserModel(String userId) {
        this.userId = userId;
    }

    /**
     * Required by Parcelable so the framework can rebuild instances and arrays of this class from
     * a parcel.
     */
    public static final Creator<SuggestedUserModel> CREATOR = new Creator<SuggestedUserModel>() {
        @Override
        public SuggestedUserModel createFromParcel(Parcel in) {
            return new SuggestedUserModel(in);
        }

        @Override
        public SuggestedUserModel[] newArray(int size) {
            return new SuggestedUserModel[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public List<String> getUserKLanguages() {
        return userKLanguages;
    }

    public void setUserKLanguages(List<String> userKLanguages) {
        this.userKLanguages = userKLanguages;
    }

    public List<String> getUserLLanguages() {
        return userLLanguages;
    }

    public void setUserLLanguages(List<String> userLLanguages) {
        this.userLLanguages = userLLanguages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(userFirstName);
        // A null list is written as a null marker, so it reads back as null rather than as an
        // empty list.
        parcel.writeStringList(userKLanguages);
        parcel.writeStringList(userLLanguages);
        parcel.writeLong(timestamp);
        parcel.writeString(urlThumb);
        parcel.writeString(urlSmall);
    }

    protected SuggestedUserModel(Parcel parcel) {
        userId = parcel.readString();
        userFirstName = parcel.readString();
        // The list fields are read back in the same position they were written, name first, then
        // the two lists, then the long.
        userKLanguages = parcel.createStringArrayList();
        userLLanguages = parcel.createStringArrayList();
        timestamp = parcel.readLong();
        urlThumb = parcel.readString();
        urlSmall = parcel.readString();
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
