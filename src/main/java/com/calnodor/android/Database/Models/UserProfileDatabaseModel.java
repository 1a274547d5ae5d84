/*
 * ORMLite entity for the UserProfiles table, one row per user id. Apart from plain accessors, its
 * only logic is isValid, which checks that the four text columns are present. The photo URLs and
 * both timestamps are never checked, so a row without a photo still counts as valid.
 */
package com.calnodor.android.Database.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored user profile. The language columns hold the codes joined with ";" and ending with
 * ";" (for example "it;en;").
 */
@DatabaseTable(tableName = "UserProfiles")
public class UserProfileDatabaseModel {

    /**
     * Primary key: ORMLite looks rows up and replaces them by this id. Two rows with the same id
     * cannot coexist.
     */
    @DatabaseField(id = true)
    private String userId;

    @DatabaseField
    private String userFirstName;

    @DatabaseField
    private String userLocation;

    /**
     * Known-language codes in the ";"-terminated form. An empty string is non-null, so a row with
     * no languages still passes isValid.
     */
    @DatabaseField
    private String userKLanguages;

    /**
     * Learning-language codes, in the same form as the known ones and with the same isValid
     * behaviour for an empty string.
     */
    @DatabaseField
    private String userLLanguages;

    /**
     * A primitive long, so it is 0 until set and is stored as 0 rather than null.
     */
    @DatabaseField
    private long timestamp;

    /**
     * Also a primitive defaulting to 0. Nothing in this class relates it to timestamp.
     */
    @DatabaseField
    private long lastTimestampChecked;

    @DatabaseField
    private String urlSmall;

    @DatabaseField
    private String urlStandard;

    @DatabaseField
    private String urlThumb;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(String userLocation) {
        this.userLocation = userLocation;
    }

    public String getUserKLanguages() {
        return userKLanguages;
    }

    public void setUserKLanguages(String userKLanguages) {
        this.userKLanguages = userKLanguages;
    }

    public String getUserLLanguages() {
        return userLLanguages;
    }

    public void setUserLLanguages(String userLLanguages) {
        this.userLLanguages = userLLanguages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastTimestampChecked() {
        return lastTimestampChecked;
    }

    public void setLastTimestampChecked(long lastTimestampChecked) {
        this.lastTimestampChecked = lastTimestampChecked;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public void setUrlSmall(String urlSmall) {
        this.urlSmall = urlSmall;
    }

    public String getUrlStandard() {
        return urlStandard;
    }

    public void setUrlStandard(String urlStandard) {
        this.urlStandard = urlStandard;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    /**
     * Name, location and both language columns must be non-null, as for FullUserProfileModel.
     */
    public boolean isValid() {
        // Only null is rejected. Empty strings and missing URLs or timestamps do not make a row
        // invalid.
        return userFirstName != null && userLocation != null && userKLanguages != null && userLLanguages != null;
    }
}
