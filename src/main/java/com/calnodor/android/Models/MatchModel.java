/*
 * Holds one match: its id, chat room id, partner profile, the last message's text and date, an
 * unread count, and the lastMessageMine and virgin flags. isValid requires the id, room, partner
 * and date, and neither constructor sets the id. The match is passed between components as a
 * Parcelable, with the partner profile nested as its own Parcelable so either profile class can be
 * restored.
 */
package com.calnodor.android.Models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import org.joda.time.DateTime;

/**
 * Object to hold information about user Match.
 */
public class MatchModel implements Parcelable {

    /**
     * Stays null until setMatchId receives a non-empty id, and isValid reports false until then.
     */
    @NonNull
    private String matchId;
    private String roomId;
    private String lastMessage = "";
    private int unreadCounter;
    private DateTime lastMessageDate;
    private UserProfileInterface partnerModel;
    private boolean virgin;
    private boolean lastMessageMine;

    /**
     * Only the date is set, so isValid fails until matchId, roomId and partnerModel are supplied.
     */
    public MatchModel() {
        lastMessageDate = new DateTime();
    }

    /**
     * matchId is still left null here, so setMatchId must follow before isValid passes.
     */
    public MatchModel(String roomId, UserProfileInterface profileModel) {
        this.roomId = roomId;
        this.partnerModel = profileModel;
        unreadCounter = 0;
        lastMessageDate = new DateTime();
    }

    public boolean isValid() {
        return this.matchId != null
                && this.roomId != null
                && partnerModel != null
                && lastMessageDate != null;
    }

    /* Getters and Setters */

    public synchronized String getRoomId() {
        return roomId;
    }

    public synchronized void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public synchronized String getLastMessage() {
        return lastMessage;
    }

    public synchronized void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public synchronized DateTime getLastMessageDate() {
        return lastMessageDate;
    }

    public synchronized void setLastMessageDate(DateTime lastMessageDate) {
        // Rejects null and any date at or before the epoch; for example, new DateTime(0) leaves
        // the current date in place. This keeps lastMessageDate non-null for writeToParcel.
        if ((lastMessageDate != null) && (lastMessageDate.getMillis() > 0)){
            this.lastMessageDate = lastMessageDate;
        }
    }

    public synchronized UserProfileInterface getPartnerModel() {
        return partnerModel;
    }

    public synchronized void setPartnerModel(UserProfileInterface partnerModel) {
        this.partnerModel = partnerModel;
    }

    public synchronized String getMatchId() {
        return matchId;
    }

    public synchronized void setMatchId(@NonNull String matchId) {
        // An empty id is ignored and the previous one kept; a null argument throws
        // NullPointerException from equals.
        if (!matchId.equals("")) {
            this.matchId = matchId;
        }
    }

    public int getUnreadCounter() {
        return unreadCounter;
    }

    public void setUnreadCounter(int unreadCounter) {
        this.unreadCounter = unreadCounter;
    }

    public boolean isVirgin() {
        return virgin;
    }

    public void setVirgin(boolean virgin) {
        this.virgin = virgin;
    }

    public boolean isLastMessageMine() {
        return lastMessageMine;
    }

    public void setLastMessageMine(boolean lastMessageMine) {
        this.lastMessageMine = lastMessageMine;
    }

    /* Parcelable implementation */

    MatchModel(Parcel in) {
        matchId = in.readString();
        roomId = in.readString();
        lastMessage = in.readString();
        unreadCounter = in.readInt();
        // Rebuilt from milliseconds in the default time zone, so a zone set on the original
        // DateTime is not carried over.
        lastMessageDate = new DateTime(in.readLong());
        // Read back the same way writeToParcel wrote it
        partnerModel = (UserProfileInterface) in.readParcelable(UserProfileInterface.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        virgin = in.readByte() != 0;
        lastMessageMine = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matchId);
        dest.writeString(roomId);
        dest.writeString(lastMessage);
        dest.writeInt(unreadCounter);
        // lastMessageDate is never null here, because both constructors set it and the setter
        // refuses null.
        dest.writeLong(lastMessageDate.getMillis());
        // writeParcelable records the concrete class name before the object's data, and
        // readParcelable uses that name to find FullUserProfileModel's or GhostProfileModel's
        // CREATOR. A null partner is written as a null marker and reads back as null.
        dest.writeParcelable(partnerModel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeByte((byte) (virgin ? 1 : 0));
        dest.writeByte((byte) (lastMessageMine ? 1 : 0));
    }

    public static final Creator<MatchModel> CREATOR = new Creator<MatchModel>() {
        @Override
        public MatchModel createFromParcel(Parcel in) {
            return new MatchModel(in);
        }

        @Override
        public MatchModel[] newArray(int size) {
            return new MatchModel[size];
        }
    };
}
