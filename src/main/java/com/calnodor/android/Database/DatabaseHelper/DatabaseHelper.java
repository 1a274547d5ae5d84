/*
 * Opens the app's SQLite database through ORMLite, taking the name and version from
 * DatabaseManager. onCreate builds four tables, and onUpgrade drops all of them and calls onCreate
 * again, so any version change discards the stored rows except the owner user id. Each getter
 * creates its DAO on first use and caches it in a field. close clears those caches, so the next
 * call builds new DAOs against the reopened database.
 */
package com.calnodor.android.Database.DatabaseHelper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnodor.android.Database.DatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Models.MatchDatabaseModel;
import com.calnodor.android.Database.Models.PendingMatchDatabaseModel;
import com.calnodor.android.Database.Models.SettingsDatabaseModel;
import com.calnodor.android.Database.Models.UserProfileDatabaseModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Dao<SettingsDatabaseModel, Integer> settingsDao = null;
    private RuntimeExceptionDao<SettingsDatabaseModel, Integer> simpleSettingsRuntimeDao = null;

    private Dao<UserProfileDatabaseModel, String> userProfileDao = null;

    private Dao<MatchDatabaseModel, String> matchesDao = null;

    private Dao<PendingMatchDatabaseModel, String> pendingDao = null;

    public DatabaseHelper(Context context) {
        super(context, DatabaseManager.getDatabaseName(), null, DatabaseManager.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            // Tables are created in this order. An Android SQLException is logged and rethrown as
            // a RuntimeException, while a java.sql.SQLException is printed and the method returns.
            TableUtils.createTable(connectionSource, SettingsDatabaseModel.class);
            TableUtils.createTable(connectionSource, MatchDatabaseModel.class);
            TableUtils.createTable(connectionSource, UserProfileDatabaseModel.class);
            TableUtils.createTable(connectionSource, PendingMatchDatabaseModel.class);

        } catch (SQLException e) {

            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        try {
            // keep the owner id across the table rebuild
            String userId = SettingsDatabaseManager.getOwnerUserId();
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // The true flag makes dropTable ignore errors, so a table that does not exist yet does
            // not stop the rebuild.
            TableUtils.dropTable(connectionSource, SettingsDatabaseModel.class, true);
            TableUtils.dropTable(connectionSource, MatchDatabaseModel.class, true);
            TableUtils.dropTable(connectionSource, UserProfileDatabaseModel.class, true);
            TableUtils.dropTable(connectionSource, PendingMatchDatabaseModel.class, true);

            // Reuses onCreate so the new schema matches the one a fresh install gets.
            onCreate(db, connectionSource);

            // The id is written back only when it was set, and "0" counts as no owner; for example
            // an owner id of 42 survives an upgrade, while "0" is not written back.
            if (userId != null && !userId.equals("0")) {
                SettingsDatabaseManager.setOwnerUserId(userId);
            }

        } catch (SQLException e) {

            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public Dao<SettingsDatabaseModel, Integer> getSettingsDao() {
        // Created once and cached. If getDao throws, the field stays null, null is returned, and
        // the next call tries again.
        if (null == settingsDao) {
            try {
                settingsDao = getDao(SettingsDatabaseModel.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return settingsDao;
    }

    public RuntimeExceptionDao<SettingsDatabaseModel, Integer> getSettingsSimpleDataDao() {
        if (null == simpleSettingsRuntimeDao) {
            // RuntimeExceptionDao turns SQL errors into unchecked exceptions, so no try block is
            // needed; this cache is kept separately from settingsDao, though both cover the same
            // table.
            simpleSettingsRuntimeDao = getRuntimeExceptionDao(SettingsDatabaseModel.class);
        }
        return simpleSettingsRuntimeDao;
    }

    public Dao<UserProfileDatabaseModel, String> getUserProfileDao() {
        if (null == userProfileDao) {
            try {
                userProfileDao = getDao(UserProfileDatabaseModel.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        return userProfileDao;

    }

    public Dao<MatchDatabaseModel, String> getMatchesDao() {
        if (null == matchesDao) {
            try {
                matchesDao = getDao(MatchDatabaseModel.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        return matchesDao;

    }

    public Dao<PendingMatchDatabaseModel, String> getPendingDao() {
        if (null == pendingDao) {
            try {
                pendingDao = getDao(PendingMatchDatabaseModel.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }

        return pendingDao;

    }


    @Override
    public void close() {
        // Nulls every cached DAO after the helper closes, so the getters create fresh ones on the
        // next call.
        super.close();
        matchesDao = null;
        userProfileDao = null;
        settingsDao = null;
        simpleSettingsRuntimeDao = null;

        pendingDao = null;

    }
}
