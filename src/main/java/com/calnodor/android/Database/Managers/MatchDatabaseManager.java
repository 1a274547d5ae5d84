/*
 * Keeps the locally stored matches in step with the app's MatchModel objects through one ORMLite
 * DAO over MatchDatabaseModel rows keyed by match id. Writes copy a MatchModel field by field into
 * a new row. Reads rebuild MatchModel objects through convertToMatch, which attaches a ghost
 * partner profile and drops any result that fails isValid. The single-field setters check that the
 * id exists, load the row, change one field and write the whole row back. Every SQLException is
 * printed and turned into a default result (false, 0, null or an empty list) instead of being
 * thrown.
 */
package com.calnodor.android.Database.Managers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Models.MatchDatabaseModel;
import com.calnodor.android.Database.Models.UserProfileDatabaseModel;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MatchDatabaseManager {



    private final static String TAG = "Database";
    /**
     * Obtained once when the class loads, so the database helper must be ready before any method
     * here is first called; every method shares this DAO.
     */
    private static final Dao<MatchDatabaseModel, String> simpleDao;

    static
    {
        simpleDao = CalnoDor.getDatabaseHelper().getMatchesDao();
    }

    // ============================================= GET INFO ===================================================================

    public static boolean isMatchInDatabase(String matchId)
    {
        // Stays false when the lookup throws, so a database error reads the same as an absent
        // match.
        boolean exists = false;
        try
        {
            exists = simpleDao.idExists(matchId);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return exists;
    }



    public static boolean containsValidData(String matchId)
    {
        try
        {
            // The existence check comes first because queryForId yields no row for an unknown id,
            // so an unknown id returns false instead of calling isValid on nothing.
            if(simpleDao.idExists(matchId))
                return simpleDao.queryForId(matchId).isValid();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean isMatched(String partnerUserId)
    {
        try
        {
            // The column name must match the one declared on MatchDatabaseModel; any stored row
            // for this partner counts, even one that would later fail conversion.
            List<MatchDatabaseModel> myQueryResult = simpleDao.queryForEq("partnerUserId", partnerUserId);
            if(myQueryResult != null && myQueryResult.size()>0)
                return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean isVirgin(String matchId)
    {
        try
        {
            // A missing match and a failed query both report false, so callers cannot tell them
            // apart from a match that is not virgin.
            if(simpleDao.idExists(matchId))
                return simpleDao.queryForId(matchId).isVirgin();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return false;
    }


    public static void setVirgin(String matchId, boolean isVirgin)
    {
        try
        {
            // Unknown ids are ignored and nothing is inserted, so the match must have been saved
            // first.
            if(simpleDao.idExists(matchId))
            {
               MatchDatabaseModel tempModel = simpleDao.queryForId(matchId);
                tempModel.setVirgin(isVirgin);
                simpleDao.update(tempModel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }


    public static boolean isLastMessageMine(String matchId)
    {
        try
        {
            if(simpleDao.idExists(matchId))
                return simpleDao.queryForId(matchId).isLastMessageMine();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return false;
    }


    public static void setLastMessageMine(String matchId, boolean isLastMessageMine)
    {
        try
        {
            if(simpleDao.idExists(matchId))
            {
                // Same load, change and update cycle as setVirgin; the update rewrites the whole
                // row from this loaded copy.
                MatchDatabaseModel tempModel = simpleDao.queryForId(matchId);
                tempModel.setLastMessageMine(isLastMessageMine);
                simpleDao.update(tempModel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }

    // ================================ CHANGE INFO =======================================================================

    /**
     * Pay attention that it's the developer's duty to check if the last/unread message is from the owner
     */
    public static void updateLastMessageText(String matchId, String lastMessage)
    {
        try
        {
            if(simpleDao.idExists(matchId))
            {
                // Only the text changes; the date and the unread counter need their own calls,
                // each doing its own read and write.
                MatchDatabaseModel tempModel = simpleDao.queryForId(matchId);
                tempModel.setLastMessage(lastMessage);
                simpleDao.update(tempModel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }


    /**
     * Pay attention that it's the developer's duty to check if the last/unread message is from the owner
     */
        public static void updateLastMessageDate(String matchId, long lastMessageDate)
        {
            try
            {
                if(simpleDao.idExists(matchId))
                {
                    Log.d("database", "updato mesaggio in match" + matchId);
                    // The date is epoch milliseconds, the same form saveToDatabase stores from
                    // DateTime.getMillis().
                    MatchDatabaseModel tempModel = simpleDao.queryForId(matchId);
                    tempModel.setLastMessageDate(lastMessageDate);
                    simpleDao.update(tempModel);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

            return;
        }

    /**
     * Pay attention that it's the developer's duty to check if the last/unread message is from the owner
     */
    public static void updateUnreadCounter(String matchId)
    {
        try
        {
            if(simpleDao.idExists(matchId))
            {
                Log.d("database", "updato mesaggio in match" + matchId);
                MatchDatabaseModel tempModel = simpleDao.queryForId(matchId);
                // Read, add one, write back: a stored counter of 2 becomes 3 after one call, and
                // the new value depends on the row read just before.
                tempModel.setUnreadCounter(tempModel.getUnreadCounter() + 1);
                simpleDao.update(tempModel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }


    /**
     * Pay attention that no one needs to check if the last/unread message is from the owner
     */
    public static void setUnreadCounter(String matchId, int unreadCounter)
    {
        try
        {
            if(simpleDao.idExists(matchId))
            {
                Log.d("database", "updato mesaggio in match" + matchId);
                MatchDatabaseModel tempModel = simpleDao.queryForId(matchId);
                // Overwrites the counter instead of adding to it; passing 0 resets it whatever its
                // earlier value.
                tempModel.setUnreadCounter(unreadCounter);
                simpleDao.update(tempModel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }



    //  ======================================= SAVE NEW MATCHES ==================================================================

    /**
     * Il partner del match need to be present in database!
     */
    public static boolean saveToDatabase(MatchModel match)
    {
        Log.d(TAG, "salvo singolo match");
        // Null or invalid models are rejected before any partner lookup and give false.
        if(match != null && match.isValid())
        {
            // The partner row is looked up by user id and linked into the match; with no stored
            // partner nothing is saved and false is returned.
            UserProfileDatabaseModel partnerModel = UserProfileProvider.getDatabaseModel(match.getPartnerModel().getUserId());
            if(partnerModel != null)
            {
                MatchDatabaseModel databaseMatch = new MatchDatabaseModel();
                databaseMatch.setPartnerModel(partnerModel);
                databaseMatch.setMatchId(match.getMatchId());
                databaseMatch.setPartnerUserId(match.getPartnerModel().getUserId());
                databaseMatch.setRoomId(match.getRoomId());
                databaseMatch.setLastMessage(match.getLastMessage());
                // A missing date is skipped, leaving the row's date at its default instead of
                // calling getMillis on null.
                if(match.getLastMessageDate() != null)
                    databaseMatch.setLastMessageDate(match.getLastMessageDate().getMillis());
                databaseMatch.setUnreadCounter(match.getUnreadCounter());
                databaseMatch.setVirgin(match.isVirgin());
                databaseMatch.setLastMessageMine(match.isLastMessageMine());

                try
                {
                    // create reports the number of rows inserted, so true means exactly one row
                    // was written; an SQLException from the insert yields false.
                    return simpleDao.create(databaseMatch) == 1;
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    /**
     * I partner dei match need to be present in database!
     */
    public static void saveToDatabase(ArrayList<MatchModel> matches)
    {
        Log.d(TAG, "salvo match da server");
        // Each match is saved on its own and the results are dropped, so a match whose partner is
        // absent is skipped while the rest are still stored.
        for(MatchModel match:matches)
            saveToDatabase(match);
    }


    // ============================================= GET COMPLETE INFO ===================================================

    public static int fetchNumberOfMatches()
    {
        try
        {
            // Counts by loading every row and taking the list size; a query error gives 0.
            List<MatchDatabaseModel> allMyDatabaseMatches = simpleDao.queryForAll();
            return allMyDatabaseMatches.size();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static ArrayList<MatchModel> fetchAllMatches()
    {
        Log.d(TAG, "match list da database");
        ArrayList<MatchModel> allMyMatches = new ArrayList<>();
        try
        {
            List<MatchDatabaseModel> allMyDatabaseMatches = simpleDao.queryForAll();

            // Rows that fail conversion are left out, so this list can be shorter than the count
            // from fetchNumberOfMatches.
            for (MatchDatabaseModel databaseMatch:allMyDatabaseMatches)
            {
                MatchModel tempModel = convertToMatch(databaseMatch);
                if(tempModel != null)
                    allMyMatches.add(tempModel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return allMyMatches;
    }


    public static MatchModel fetchMatch(String matchId)
    {
        try
        {
            // An unknown id gives null from queryForId, and a row that fails conversion also gives
            // null, so null covers missing, unconvertible and error cases alike.
            MatchDatabaseModel myDatabaseMatch = simpleDao.queryForId(matchId);

            if(myDatabaseMatch != null)
                return convertToMatch(myDatabaseMatch);

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    public static MatchModel fetchMatchByPartner(String partnerUserId)
    {
        try
        {
            List<MatchDatabaseModel> myQueryResult = simpleDao.queryForEq("partnerUserId", partnerUserId);
            // Only the first returned row is used; if several rows share the partner, which one
            // comes first depends on the query's result order.
            if(myQueryResult != null && myQueryResult.size()>0 && myQueryResult.get(0)!= null)
                return convertToMatch(myQueryResult.get(0));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }


    public static MatchModel fetchMatchByRoomId(String roomId)
    {
        try
        {
            // Same first-row rule as fetchMatchByPartner, applied to the roomId column.
            List<MatchDatabaseModel> myQueryResult = simpleDao.queryForEq("roomId", roomId);
            if(myQueryResult != null && myQueryResult.size()>0 && myQueryResult.get(0)!= null)
                return convertToMatch(myQueryResult.get(0));

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;

    }




    // ============================= CONVERTERS ===================================================================

    @Nullable
    private static MatchModel convertToMatch(@NonNull MatchDatabaseModel databaseMatch)
    {

        Log.d(TAG, "conversione match " + databaseMatch.getPartnerUserId());

        // The partner comes from UserProfileProvider.getGhostProfile, not from the partner row
        // linked in saveToDatabase; with no ghost profile the row yields null.
        UserProfileInterface partner = UserProfileProvider.getGhostProfile(databaseMatch.getPartnerUserId());
        if(partner != null)
        {
            MatchModel tempMatch = new MatchModel();
            tempMatch.setMatchId(databaseMatch.getMatchId());
            tempMatch.setPartnerModel(partner);
            tempMatch.setRoomId(databaseMatch.getRoomId());
            tempMatch.setLastMessage(databaseMatch.getLastMessage());
            // The stored milliseconds become a DateTime again, in Joda's default time zone.
            tempMatch.setLastMessageDate(new DateTime(databaseMatch.getLastMessageDate()));
            tempMatch.setUnreadCounter(databaseMatch.getUnreadCounter());
            tempMatch.setVirgin(databaseMatch.isVirgin());
            tempMatch.setLastMessageMine(databaseMatch.isLastMessageMine());
            Log.d(TAG, "fine conversione match" + databaseMatch.getPartnerUserId());


            // Null result serves to say there was a problem in match creation
            if(tempMatch.isValid())
                return tempMatch;
        }

        return null;
    }



    /**
     * Converts each row with the single-row converter and keeps only non-null results; an empty
     * input gives an empty list.
     */
    private static List<MatchModel> convertToMatch(@NonNull List<MatchDatabaseModel> list)
    {
        List<MatchModel> results = new ArrayList<>();

        for (MatchDatabaseModel temp:list)
        {
            MatchModel tempMatch = convertToMatch(temp);
            if(tempMatch != null)
                results.add(tempMatch);
        }

        return results;
    }


    public static void dropMatch(String matchId)
    {
        try
        {
            // The existence check makes an unknown id a no-op.
            if(simpleDao.idExists(matchId))
                simpleDao.deleteById(matchId);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }


    @Nullable
    public static List<MatchModel> getVirginMatches()
    {
        try
        {
            // Query and conversion share one try, so an SQLException gives null while no matching
            // rows give an empty list; callers must handle both.
            return convertToMatch(simpleDao.queryForEq("virgin", true));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }



    @Nullable
    public static List<MatchModel> getUnansweredMatches()
    {
        try
        {
            // Selects rows whose lastMessageMine column is false; as with getVirginMatches, null
            // on error and an empty list when none match.
            return convertToMatch(simpleDao.queryForEq("lastMessageMine", false));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }






    public static void dropAllData()
    {
        // The settings flag is cleared before deleting, so even if the delete below fails the
        // stored matches are already marked as not valid.
        SettingsDatabaseManager.setMatchDataIsValid(false);

        try
        {
            // Loads every row and deletes that collection; if the query fails, every row stays in
            // place.
            simpleDao.delete(simpleDao.queryForAll());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }






}
