/*
 * ORMLite entity for the "Matches" table, one row per match keyed by its match id, holding the
 * partner's profile and a summary of the latest message exchanged. Every column is exposed through
 * plain getters and setters. isValid is the only logic, and it checks that the fields a match
 * needs are present.
 */
package com.calnodor.android.Database.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Matches")
public class MatchDatabaseModel {

    /**
     * Primary key, so saving another model with the same matchId addresses the same row instead of
     * adding one.
     */
    @DatabaseField(id = true)
    private String matchId;

    @DatabaseField(index = true)
    private String partnerUserId;

    /**
     * Stored as a foreign key: only the referenced profile's id is written to this column, and the
     * row cannot be saved while it is null.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private UserProfileDatabaseModel partnerModel;

    @DatabaseField
    private long lastMessageDate;

    @DatabaseField
    private String lastMessage;

    @DatabaseField
    private boolean lastMessageMine;

    @DatabaseField
    private String roomId;

    @DatabaseField
    private int unreadCounter;

    @DatabaseField
    private boolean virgin;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public UserProfileDatabaseModel getPartnerModel() {
        return partnerModel;
    }

    public void setPartnerModel(UserProfileDatabaseModel partnerModel) {
        this.partnerModel = partnerModel;
    }

    public long getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(long lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getPartnerUserId() {
        return partnerUserId;
    }

    public void setPartnerUserId(String partnerUserId) {
        this.partnerUserId = partnerUserId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public int getUnreadCounter() {
        return unreadCounter;
    }

    public void setUnreadCounter(int unreadCounter) {
        this.unreadCounter = unreadCounter;
    }

    /**
     * True only when partnerUserId, roomId and partnerModel are all set; matchId and the message
     * fields are not checked, so a match with no messages yet still passes.
     */
    public boolean isValid() {
        return partnerUserId != null && roomId != null && partnerModel != null;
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
}
