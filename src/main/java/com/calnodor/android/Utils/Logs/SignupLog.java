/*
 * Records a signup with a fixed timestamp and a user that may be supplied later. getType always
 * reports 3, and setUser notifies observers on every call.
 */
package com.calnodor.android.Utils.Logs;

import com.calnodor.android.Utils.User;

import java.util.Date;
import java.util.Observable;

/**
 * Class for Signup log
 */
public class SignupLog extends Observable implements Log{

    private User user;
    private final Date timestamp;

    public SignupLog(Date timestamp, User user) {
        this.timestamp = timestamp;
        this.user = user;
    }
    /**
     * The user stays null until setUser is called.
     */
    public SignupLog(Date timestamp){ this.timestamp = timestamp; }

    @Override
    public int getType(){
        return 3;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        setChanged();
        notifyObservers();
    }

    @Override
    public Date getTimestamp() {
        // Returns a copy of the date, or null if none was given.
        return timestamp != null ? (Date) timestamp.clone() : null ;
    }
}
