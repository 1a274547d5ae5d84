/*
 * ORMLite entity for the "settings" table, holding the signed-in owner's id and email, device id
 * registration state, notification switches, email limits and a last access time. It has only
 * getters and setters; rules about these values live in the callers.
 */
package com.calnodor.android.Database.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "settings")
public class SettingsDatabaseModel {

    /**
     * Assigned rather than generated, so the caller chooses the id, and saving with an existing id
     * overwrites that row.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * Never null and starts as "0", the same value SyncAdapter treats as having no signed-in owner
     * and skips syncing for.
     */
    @DatabaseField(canBeNull = false)
    private String ownerUserId = "0";

    @DatabaseField
    private String ownerUserEmail;

    @DatabaseField
    private String ownerDeviceID;

    /**
     * Like every boolean here, this starts false on a new model, so all notification switches
     * begin off until set.
     */
    @DatabaseField
    private boolean deviceIdAlreadySent;

    @DatabaseField
    private boolean validMatchesData;

    @DatabaseField
    private boolean activationNotification;

    @DatabaseField
    private boolean matchNotification;

    @DatabaseField
    private boolean acceptNotification;

    @DatabaseField
    private boolean chatNotification;

    /**
     * Both email limits start at 0 on a new model unless a caller sets them.
     */
    @DatabaseField
    private int maxRequestEmail;

    @DatabaseField
    private long lastAccessDate;

    @DatabaseField
    private int maxChatEmail;

    public boolean isMatchNotification() {
        return matchNotification;
    }

    public void setMatchNotification(boolean matchNotification) {
        this.matchNotification = matchNotification;
    }

    public boolean isAcceptNotification() {
        return acceptNotification;
    }

    public void setAcceptNotification(boolean acceptNotification) {
        this.acceptNotification = acceptNotification;
    }

    public boolean isChatNotification() {
        return chatNotification;
    }

    public void setChatNotification(boolean chatNotification) {
        this.chatNotification = chatNotification;
    }

    public int getMaxRequestEmail() {
        return maxRequestEmail;
    }

    public void setMaxRequestEmail(int maxRequestEmail) {
        this.maxRequestEmail = maxRequestEmail;
    }

    public int getMaxChatEmail() {
        return maxChatEmail;
    }

    public void setMaxChatEmail(int maxChatEmail) {
        this.maxChatEmail = maxChatEmail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isValidMatchesData() {
        return validMatchesData;
    }

    public void setValidMatchesData(boolean validMatchesData) {
        this.validMatchesData = validMatchesData;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getOwnerUserEmail() {
        return ownerUserEmail;
    }

    public void setOwnerUserEmail(String ownerUserEmail) {
        this.ownerUserEmail = ownerUserEmail;
    }

    public String getOwnerDeviceID() {
        return ownerDeviceID;
    }

    public void setOwnerDeviceID(String ownerDeviceID) {
        this.ownerDeviceID = ownerDeviceID;
    }

    public boolean isDeviceIdAlreadySent() {
        return deviceIdAlreadySent;
    }

    public void setDeviceIdAlreadySent(boolean deviceIdAlreadySent) {
        this.deviceIdAlreadySent = deviceIdAlreadySent;
    }

    public boolean isActivationNotification() {
        return activationNotification;
    }

    public void setActivationNotification(boolean activationNotification) {
        this.activationNotification = activationNotification;
    }

    public long getLastAccessDate() {
        return lastAccessDate;
    }

    public void setLastAccessDate(long lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }
}
