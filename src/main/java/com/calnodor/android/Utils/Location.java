package com.calnodor.android.Utils;

/**
 * A place found on GeoNames.
 */
public class Location {
    private final String name;
    private final String adminName1;
    private final String countryName;
    private final double longitude;
    private final double latitude;
    private String countryCode;

    public Location(String name, String adminName1, String countryName, double longitude, double latitude) {
        this.name = name;
        this.adminName1 = adminName1;
        this.countryName = countryName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * "IT", or "US_NY" for a place in the United States.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * "City,Region,Country": the form profiles store and the profile screens split on ",".
     */
    public String getCalnoDorFormat() {
        return name + "," + adminName1 + "," + countryName;
    }
}
