package com.calnodor.android.Utils;

/**
 * A user as the activity log names it. Parts missing from the log arrive as "".
 */
public class User {
    private final String userId;
    private final String firstName;
    private final String thumbUrl;
    private final String smallUrl;
    private final String primaryK;

    public User(String userId, String firstName, String thumbUrl, String smallUrl, String primaryK) {
        this.userId = userId;
        this.firstName = firstName;
        this.thumbUrl = thumbUrl;
        this.smallUrl = smallUrl;
        this.primaryK = primaryK;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    /**
     * The code of the user's first known language.
     */
    public String getPrimaryK() {
        return primaryK;
    }
}
