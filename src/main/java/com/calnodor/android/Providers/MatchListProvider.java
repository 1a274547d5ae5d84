/*
 * Gives callers match data from the local database, asking MatchListService for a fresh copy from
 * the server when a row is missing or fails its validity check. The single-match methods share one
 * pattern: check the stored row, drop it if unusable, request it from the service, then read or
 * update the database. Every member is static and they share one service instance.
 */
package com.calnodor.android.Providers;

import android.support.annotation.NonNull;

import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Services.MatchListService;

import java.util.ArrayList;

/**
 * Provides Match-related data to its consumers
 */
public class MatchListProvider {

    /**
     * The shared service singleton, obtained once when this class is loaded and used by every
     * refetch below.
     */
    private static final MatchListService service = MatchListService.getInstance();

    /**
     * fetchAllMatches
     * it automatically tests if database is valid or not, so it doesn't need to be tested externally
     * @return null if database is invalid
     */
    public static ArrayList<MatchModel>fetchAllMatches() {
        // Validity of the whole match table is tracked in the settings store, so a stale table
        // yields null rather than an empty list.
        if (SettingsDatabaseManager.isMatchDataValid() == false) {
            return null;
        }
        else {
            return MatchDatabaseManager.fetchAllMatches();
        }
    }

    public static MatchModel fetchSingleMatch(@NonNull final String matchId) {
        MatchModel result = MatchDatabaseManager.fetchMatch(matchId);
        // A row that exists but fails isValid is dropped before the server request, so the re-read
        // afterwards sees only what the service saved.
        if (result == null || !result.isValid()) {
            MatchDatabaseManager.dropMatch(matchId);
            service.getSingleMatch(matchId);
            result = MatchDatabaseManager.fetchMatch(matchId);
        }
        return result;
    }

    public static MatchModel fetchSingleMatchByRoomId(@NonNull final String roomId) {
        MatchModel result = MatchDatabaseManager.fetchMatchByRoomId(roomId);
        // Unlike lookup by match id, a stored row is returned as it is, with no validity check.
        if (result == null) {
            service.getSingleMatchByRoomID(roomId);
            result = MatchDatabaseManager.fetchMatchByRoomId(roomId);
        }
        return result;
    }

    public static void updateMatchUnreadCounter (@NonNull final String matchId) {
        // A missing row or one without valid data is refetched first, and the counter change is
        // then applied to whatever row is stored at that point.
        if (!MatchDatabaseManager.isMatchInDatabase(matchId) || !MatchDatabaseManager.containsValidData(matchId)){
            MatchDatabaseManager.dropMatch(matchId);
            service.getSingleMatch(matchId);
        }
        MatchDatabaseManager.updateUnreadCounter(matchId);
    }

    public static void updateMatchLastMessage(@NonNull final String matchId, @NonNull final String message) {
        if (!MatchDatabaseManager.isMatchInDatabase(matchId) || !MatchDatabaseManager.containsValidData(matchId)){
            MatchDatabaseManager.dropMatch(matchId);
            service.getSingleMatch(matchId);
        }
        MatchDatabaseManager.updateLastMessageText(matchId, message);

    }


    public static void setMatchUnreadCounter(String matchId, int unreadCounter) {
        if (!MatchDatabaseManager.isMatchInDatabase(matchId) || MatchDatabaseManager.containsValidData(matchId) == false){

            MatchDatabaseManager.dropMatch(matchId);
            service.getSingleMatch(matchId);
        }
        // Sets the counter to the given value, whereas updateMatchUnreadCounter passes no value
        // and leaves the change to the database manager.
        MatchDatabaseManager.setUnreadCounter(matchId, unreadCounter);
    }
}
