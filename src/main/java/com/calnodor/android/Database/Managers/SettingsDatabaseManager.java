/*
 * Persists app settings as a single SettingsDatabaseModel row with id 1, holding the owner's user
 * id, email and device id, four notification switches, two email limits, the last access time and
 * whether cached match data is valid. The DAO is obtained at class load, and ensureValidData runs
 * there and at the start of each public accessor except dropAllData, recreating the row with
 * defaults whenever it is missing. Getters fall back to fixed values on SQLException, and setters
 * load the row, change one field and update it. A user id of "0" stands for no logged-in user.
 */
package com.calnodor.android.Database.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Models.SettingsDatabaseModel;
import com.calnodor.android.R;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import org.joda.time.DateTime;

public class SettingsDatabaseManager {



    // ================================ PRIVATE MEMBERS ========================================================================

    private static final Dao<SettingsDatabaseModel, Integer> simpleDao;

    static
    {
        // get our dao
        simpleDao = CalnoDor.getDatabaseHelper().getSettingsDao();
        // Makes sure the row exists before the first accessor runs; with no context here, the
        // owner id cannot be recovered from shared preferences.
        ensureValidData(null, null);
    }




    // ================================ INITIALIZATION ========================================================================

    // Recreates the settings row with default values; the owner user id comes from the parameter
    // or, when missing, from the one saved in shared preferences
    private static void initSettingsFile(@Nullable Context context, @Nullable String ownerUserId)
    {
        try
        {
            // Removes any old row first so the create below can reuse id 1.
            if (simpleDao.idExists(1))
                simpleDao.deleteById(1);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }


        SettingsDatabaseModel tempModel = new SettingsDatabaseModel();
        tempModel.setAcceptNotification(true);
        tempModel.setChatNotification(true);
        tempModel.setMatchNotification(true);
        tempModel.setActivationNotification(true);
        // Defaults: all four notifications on, both email limits 5, match data marked not valid,
        // an empty email and the last access set to now.
        tempModel.setMaxChatEmail(5);
        tempModel.setMaxRequestEmail(5);
        tempModel.setId(1);
        tempModel.setValidMatchesData(false);
        tempModel.setOwnerUserEmail("");
        tempModel.setDeviceIdAlreadySent(false);
        tempModel.setLastAccessDate(new DateTime().getMillis());

        // Empty and "0" are treated as no user, the same value getOwnerUserId falls back to.
        if(ownerUserId != null && !ownerUserId.equals("") && !ownerUserId.equals("0"))
        {
            tempModel.setOwnerUserId(ownerUserId);

            if(context != null) // Save parameter that will allow to recover user id also outside of this method call in future executions
            {
                Resources res = context.getResources();
                // apply writes the preference asynchronously; the id goes under "userId" in the
                // preference file named by the string resource.
                SharedPreferences.Editor sharedPref = context.getSharedPreferences(res.getString(R.string.shared_preferences), Context.MODE_PRIVATE).edit();
                sharedPref.putString("userId", ownerUserId);
                sharedPref.apply();
            }
        }
        else
        {
            if(context != null)
            {
                Resources res = context.getResources();

                //Get user id saved
                SharedPreferences sharedPref = context.getSharedPreferences(res.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
                // An empty saved id leaves the owner id unset on the new row; with a null context
                // this branch reads nothing.
                String savedUserId = sharedPref.getString("userId", "");

                if (!savedUserId.equals(""))
                    tempModel.setOwnerUserId(savedUserId);
            }
        }

        try
        {
            // The create result is not checked and a failure only prints the trace, so the row may
            // still be missing and the next ensureValidData call will try again.
            simpleDao.create(tempModel);
            Log.d("newdatabase", "initied settings file");

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    /**
     * Creates the row when id 1 is absent; otherwise a non-null owner id is written through
     * setOwnerUserId, which calls back here with nulls, so the recursion stops after one level.
     */
    public static void ensureValidData(@Nullable Context context, @Nullable String ownerUserId)
    {
        try
        {
            if (!simpleDao.idExists(1))
                initSettingsFile(context, ownerUserId);
            else if (ownerUserId != null)
                setOwnerUserId(ownerUserId);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            // If the existence check itself throws, the row is rebuilt, discarding whatever it
            // held.
            initSettingsFile(context, ownerUserId);
        }

    }

    // =============================== Changers ======================================================================


    public static String getOwnerUserId()
    {
        ensureValidData(null, null);

        try
        {
            // The existence check avoids reading from a missing row and falls through to "0".
            if(simpleDao.idExists(1))
                return simpleDao.queryForId(1).getOwnerUserId();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // If this function returns 0 user is not logged in
        return "0";
    }


    public static void setOwnerUserId(String userid)
    {
        ensureValidData(null, null);

        try
        {
            // userid must be non-null; empty and "0" are ignored, so this call never clears the
            // stored id.
            if(!userid.equals("") && !userid.equals("0") && simpleDao.idExists(1))
            {
                SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
                tempmodel.setOwnerUserId(userid);
                simpleDao.update(tempmodel);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isDeviceIdAlreadySent()
    {
        ensureValidData(null, null);

        try
        {
            // Unlike getOwnerUserId, the row is read without an existence check; the
            // ensureValidData call above is relied on to have created it.
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.isDeviceIdAlreadySent();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static void setDeviceIdAlreadySent(boolean isAlreadySent)
    {
        ensureValidData(null, null);

        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setDeviceIdAlreadySent(isAlreadySent);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    public static String getOwnerDeviceID()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.getOwnerDeviceID();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Null here means the query failed.
        return null;
    }

    public static void setOwnerDeviceID(String deviceID)
    {
        ensureValidData(null, null);
        // deviceID must be non-null; an empty id is ignored and the stored one kept.
        if(!deviceID.equals(""))
        {
            try
            {
                SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
                tempmodel.setOwnerDeviceID(deviceID);
                simpleDao.update(tempmodel);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }

    }



    public static String getOwnerUserEmail()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.getOwnerUserEmail();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static void setOwnerUserEmail(String email)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            // No emptiness check here, unlike setOwnerDeviceID, so an empty email overwrites the
            // stored one.
            tempmodel.setOwnerUserEmail(email);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }



    public static boolean areMatchNotificationEnabled()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.isMatchNotification();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return true in case of exception
        return true;
    }


    public static boolean areChatNotificationEnabled()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.isChatNotification();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return true in case of exception
        return true;
    }



    public static boolean areActivationNotificationEnabled()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.isActivationNotification();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return true in case of exception
        return true;
    }



    public static boolean areAcceptNotificationEnabled()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.isAcceptNotification();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return true in case of exception
        return true;
    }







    public static int getMaxNumberOfChatEmail()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            // The fallback below equals the default that initSettingsFile writes.
            return tempmodel.getMaxChatEmail();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return 5 in case of exception
        return 5;
    }

    public static void setMaxNumberOfChatEmail(int maxNumber)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setMaxChatEmail(maxNumber);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    public static long getLastAccessDate()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            // Epoch milliseconds as written by setLastAccessDateToNow or initSettingsFile; 0
            // signals a failed read.
            return tempmodel.getLastAccessDate();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    public static void setLastAccessDateToNow()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            // Uses the device clock at the moment of the call.
            tempmodel.setLastAccessDate(new DateTime().getMillis());
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return;
    }

    public static int getMaxNumberOfRequestEmail()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            return tempmodel.getMaxRequestEmail();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return 5 in case of exception
        return 5;
    }

    public static void setMaxNumberOfRequestEmail(int maxNumber)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setMaxRequestEmail(maxNumber);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Each notification setter below follows this pattern, changing only its own switch and
     * leaving the others untouched.
     */
    public static void setAcceptNotificationEnabled(boolean areEnabled)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setAcceptNotification(areEnabled);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    public static void setChatNotificationEnabled(boolean areEnabled)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setChatNotification(areEnabled);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    public static void setMatchNotificationEnabled(boolean areEnabled)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setMatchNotification(areEnabled);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }


    public static void setActivationNotificationEnabled(boolean areEnabled)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            tempmodel.setActivationNotification(areEnabled);
            simpleDao.update(tempmodel);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }




    public static void dropAllData()
    {
        try
        {
            // Deletes the row without ensureValidData; the next accessor recreates it with
            // defaults, and because it passes no context the owner id is not restored from shared
            // preferences.
            simpleDao.deleteById(1);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }




    public static void setMatchDataIsValid(boolean isValid)
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);

            // Only this setter checks for a null row before updating, so a missing row is skipped
            // instead of reaching update.
            if(tempmodel != null)
            {
                tempmodel.setValidMatchesData(isValid);
                simpleDao.update(tempmodel);
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }




    public static boolean isMatchDataValid()
    {
        ensureValidData(null, null);
        try
        {
            SettingsDatabaseModel tempmodel = simpleDao.queryForId(1);
            // Reports the flag that MatchDatabaseManager.dropAllData clears and that a freshly
            // created row starts as false.
            return tempmodel.isValidMatchesData();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        //Fallback - always return false in case of exception
        return false;
    }







}
