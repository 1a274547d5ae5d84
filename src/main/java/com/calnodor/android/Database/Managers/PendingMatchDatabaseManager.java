/*
 * Stores pending match requests as rows keyed by request id, each holding the partner's user id
 * and language abbreviation, through a DAO obtained once at class load. Saving, listing and
 * removing all print and swallow SQLExceptions.
 */
package com.calnodor.android.Database.Managers;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Models.PendingMatchDatabaseModel;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PendingMatchDatabaseManager {



    // ================================ PRIVATE MEMBERS ========================================================================

    private static final Dao<PendingMatchDatabaseModel, String> simpleDao;

    static
    {
        // get our dao
        simpleDao = CalnoDor.getDatabaseHelper().getPendingDao();
    }


    public static boolean savePendingMatchToDatabase(String requestId, String partnerLangAbbr, String partnerUserId)
    {
        PendingMatchDatabaseModel pending = new PendingMatchDatabaseModel();

        pending.setLangAbbr(partnerLangAbbr);
        pending.setRequestId(requestId);
        pending.setPartnerUserId(partnerUserId);


        try
        {
            // True only when exactly one row is inserted; an error gives false.
            return simpleDao.create(pending) == 1;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return false;
    }



    public static List<PendingMatchDatabaseModel> fetchAllPending()
    {
        List<PendingMatchDatabaseModel> results = null;

        try
        {
            results =  simpleDao.queryForAll();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Guarantees a non-null list, empty when the query failed.
        if(results == null)
            results = new ArrayList<>();

        return results;
    }



    public static void removePending(String requestId)
    {
        try
        {
            // Deletes by request id without checking existence; an unknown id leaves the table
            // unchanged.
            simpleDao.deleteById(requestId);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }


        return;
    }



    public static void removeAllPending()
    {
        try
        {
            // Loads every row and deletes that collection; a failed query removes nothing.
            simpleDao.delete(simpleDao.queryForAll());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }


        return;
    }


}
