/*
 * Records a request event with a fixed timestamp and language. The requester is given either at
 * construction or later through setRequester. setRequester notifies observers on every call, even
 * with null, and getType always reports 2.
 */
package com.calnodor.android.Utils.Logs;

import com.calnodor.android.Utils.User;

import java.util.Date;
import java.util.Observable;

/**
 * Class for Request Log
 */
public class RequestLog extends Observable implements Log{

    private final String lang;
    private final Date timestamp;
    private User requester;

    public RequestLog(Date timestamp, User requester, String lang) {
        this.timestamp = timestamp;
        this.requester = requester;
        this.lang = lang;
    }

    /**
     * Leaves requester null until setRequester is called.
     */
    public RequestLog(Date timestamp, String lang){
        this.timestamp = timestamp;
        this.lang = lang;
    }

    @Override
    public int getType(){
        return 2;
    }

    public User getRequester() {
        return requester;
    }

    public void setRequester(User requester) {
        this.requester = requester;
        setChanged();
        notifyObservers();

    }

    public String getLang(){
        return lang;
    }

    @Override
    public Date getTimestamp() {
        // A clone keeps the stored date from being changed by callers.
        return timestamp != null ? (Date) timestamp.clone() : null ;
    }

}
