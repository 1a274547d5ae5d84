package com.calnodor.android.Database;

import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;

public class DatabaseManager {

    private static final String DATABASE_NAME = "calnodor.db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 22;

    public static String getDatabaseName() {

        return DATABASE_NAME;
    }

    /**
     * Raising this number makes DatabaseHelper.onUpgrade drop and recreate every table.
     */
    public static int getDatabaseVersion() {

        return DATABASE_VERSION;
    }

    /**
     * Clears matches and profiles, and also marks match data invalid in settings so stale match
     * state is not treated as current.
     */
    public static void dropAllData() {

        MatchDatabaseManager.dropAllData();
        SettingsDatabaseManager.setMatchDataIsValid(false);
        UserProfileDatabaseManager.dropAllData();
    }
}
