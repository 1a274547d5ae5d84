/*
 * Declares a user profile that can travel as a Parcelable: id, first name, location, two language
 * lists, three image URLs, a timestamp and a last-checked timestamp, plus a validity check.
 */
package com.calnodor.android.Models;

import android.os.Parcelable;

import java.util.List;

public interface UserProfileInterface extends Parcelable {
    /**
     * UserProfileProvider calls this to decide whether a cached profile must be removed from the
     * database and fetched again.
     */
    public boolean isValid();

    public String getUserId();

    public void setUserId(String id);

    public String getUserFirstName();

    public void setUserFirstName(String firstName);

    public String getUserLocation();

    public void setUserLocation(String location);

    public List<String> getUserKLanguages() ;

    void setUserKLanguages(List<String> userKLanguages);

    public List<String> getUserLLanguages() ;

    void setUserLLanguages(List<String> userLLanguages);

    public long getTimestamp();

    public void setTimestamp(long timestamp);

    public String getUrlThumb();

    public void setUrlThumb(String urlThumb);

    public String getUrlSmall();

    public void setUrlSmall(String urlSmall);

    public String getUrlStandard();

    public void setUrlStandard(String urlStandard);

    public long getLastTimestampChecked();

    public void setLastTimestampChecked(long timestamp);

}
