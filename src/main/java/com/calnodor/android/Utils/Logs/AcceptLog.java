/*
 * Records an accept event with a fixed timestamp and language, while the requester and accepter
 * users are filled in later through setters. Observers are notified only once both users are
 * present, by whichever setter completes the pair. getType always reports 1, and the timestamp is
 * handed out as a copy.
 */
package com.calnodor.android.Utils.Logs;

import com.calnodor.android.Utils.User;

import java.util.Date;
import java.util.Observable;

/**
 * Class for Accept Log
 */
public class AcceptLog extends Observable implements Log{

    private final String lang;
    private final Date timestamp;
    private User requester;
    private User accepter;

    public AcceptLog(Date timestamp, String lang) {
        this.timestamp = timestamp;
        this.lang = lang;
    }

    @Override
    public int getType(){
        return 1;
    }


    public User getRequester() {
        return requester;
    }

    public void setRequester(User requester) {
        this.requester = requester;

        // This notifies only if the accepter is already set. If setRequester is called first and
        // setAccepter second, exactly one notification fires, from setAccepter. Any later set on
        // either user notifies again.
        if(accepter != null){
            setChanged();
            notifyObservers();
        }
    }

    public User getAccepter() {
        return accepter;
    }

    public void setAccepter(User accepter) {
        this.accepter = accepter;

        if(requester != null){
            setChanged();
            notifyObservers();
        }
    }

    public String getLang(){
        return lang;
    }

    @Override
    public Date getTimestamp() {
        // Returns a clone so callers cannot change the stored date; a null timestamp stays null.
        return timestamp != null ? (Date) timestamp.clone() : null ;
    }
}
