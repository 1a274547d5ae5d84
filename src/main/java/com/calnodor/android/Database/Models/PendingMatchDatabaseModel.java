/*
 * ORMLite entity for the "PendingMatches" table, one row per request keyed by requestId, recording
 * the partner user and a language abbreviation. isValid reports whether all three fields are set.
 */
package com.calnodor.android.Database.Models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "PendingMatches")
public class PendingMatchDatabaseModel {

    @DatabaseField
    private String partnerUserId;

    @DatabaseField
    private String langAbbr;

    /**
     * Primary key, so a repeated requestId updates the existing row rather than adding a
     * duplicate.
     */
    @DatabaseField(id = true)
    private String requestId;

    public String getPartnerUserId() {
        return partnerUserId;
    }

    public void setPartnerUserId(String partnerUserId) {
        this.partnerUserId = partnerUserId;
    }

    public String getLangAbbr() {
        return langAbbr;
    }

    public void setLangAbbr(String langAbbr) {
        this.langAbbr = langAbbr;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isValid() {
        return partnerUserId != null && requestId != null && langAbbr != null;
    }
}
