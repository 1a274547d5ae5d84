/*
 * Converts user profiles between FullUserProfileModel objects and UserProfileDatabaseModel rows
 * stored through one ORMLite DAO keyed by user id. The two language lists are flattened into
 * ";"-terminated strings when saved and split back into lists when read. Most methods first call
 * idExists and then queryForId, print any SQLException, and fall back to null, 0, false or an
 * empty list. Several getters and setters also delete the user's row when a read or write fails,
 * so after such a failure the next lookup finds no profile.
 */
package com.calnodor.android.Database.Managers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Models.UserProfileDatabaseModel;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Models.GhostProfileModel;
import com.calnodor.android.Utils.ErrorFacility;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static and works through the shared simpleDao, so all callers read and write the
 * same user profile table.
 */
public class UserProfileDatabaseManager {
    /**
     * Obtained once when the class loads, so CalnoDor's database helper must be ready before
     * this class is first used; every method shares this DAO.
     */
    private static final Dao<UserProfileDatabaseModel, String> simpleDao;

    static {
        simpleDao = CalnoDor.getDatabaseHelper().getUserProfileDao();
    }

    /**
     * converts the list of language to a string that will be stored in the database
     *
     * @param stringList is the list of language
     * @return the string that has to be saved
     * @throws ErrorFacility.CorruptedDataException if the list is null
     */
    private static String convertListToString(List<String> stringList) throws ErrorFacility.CorruptedDataException {
        String finale;
        // A null list is reported as CorruptedDataException rather than stored; the save and
        // update callers catch it and leave the database unchanged.
        if (stringList == null)
            throw new ErrorFacility.CorruptedDataException("List is null, cannot save");
        // An empty list is stored as the empty string, which convertStringToList maps back to an
        // empty list.
        if (stringList.size() == 0) {
            finale = "";
        } else {
            StringBuilder a = new StringBuilder();
            for (String select : stringList) {
                // Every element, the last one included, is followed by ";", so ["it","en"] becomes
                // "it;en;"; an element that itself contains ";" reads back as several elements.
                a.append(select).append(";");
            }
            finale = a.toString();
        }
        return finale;

    }

    /**
     * proceed conversely to the previous method,
     * in this case we have a string containing a language,
     * parsed and split by ";" into the single language
     *
     * @param passedString is the string that we have to convert to a list
     * @return the list converted
     */
    private static List<String> convertStringToList(String passedString) {
        List<String> pieces;
        // The argument must not be null, since equals is called on it; callers that read a column
        // that may be null check for null first.
        if (!passedString.equals("")) {
            // String.split drops trailing empty strings, so "it;en;" yields [it, en]. The
            // LinkedList copy is needed because Arrays.asList is fixed-size, and it lets callers
            // add or remove languages.
            pieces = new LinkedList<>(Arrays.asList(passedString.split("[;]")));
        } else {
            pieces = new ArrayList<>();
        }
        return pieces;
    }

    /**
     * Saves a full user profile to the db
     */
    public static boolean saveOrUpdateToDatabase(FullUserProfileModel userProfile) {

        // An invalid profile is rejected before any row is built or any database call is made.
        if (!userProfile.isValid()) {
            return false;
        }
        UserProfileDatabaseModel userDatabase = new UserProfileDatabaseModel();
        userDatabase.setUserFirstName(userProfile.getUserFirstName());
        userDatabase.setUserLocation(userProfile.getUserLocation());
        userDatabase.setUserId(userProfile.getUserId());
        userDatabase.setTimestamp(userProfile.getTimestamp());
        userDatabase.setUrlSmall(userProfile.getUrlSmall());
        userDatabase.setUrlStandard(userProfile.getUrlStandard());
        userDatabase.setUrlThumb(userProfile.getUrlThumb());
        userDatabase.setLastTimestampChecked(userProfile.getLastTimestampChecked());
        // The language conversions sit inside the try so that a null language list turns into a
        // false return instead of an exception for the caller.
        try {
            userDatabase.setUserKLanguages(convertListToString(userProfile.getUserKLanguages()));
            userDatabase.setUserLLanguages(convertListToString(userProfile.getUserLLanguages()));
            // createOrUpdate inserts a new row or overwrites the existing row with the same id, so
            // calling this again for the same user replaces every stored field.
            simpleDao.createOrUpdate(userDatabase);
            return true;
        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves a full user profile to the db
     */
    public static boolean saveToDatabase(FullUserProfileModel userProfile) {

        if (!userProfile.isValid()) {
            return false;
        }
        UserProfileDatabaseModel userDatabase = new UserProfileDatabaseModel();
        userDatabase.setUserFirstName(userProfile.getUserFirstName());
        userDatabase.setUserLocation(userProfile.getUserLocation());
        userDatabase.setUserId(userProfile.getUserId());
        userDatabase.setTimestamp(userProfile.getTimestamp());
        userDatabase.setUrlSmall(userProfile.getUrlSmall());
        userDatabase.setUrlStandard(userProfile.getUrlStandard());
        userDatabase.setUrlThumb(userProfile.getUrlThumb());
        userDatabase.setLastTimestampChecked(userProfile.getLastTimestampChecked());
        try {
            userDatabase.setUserKLanguages(convertListToString(userProfile.getUserKLanguages()));
            userDatabase.setUserLLanguages(convertListToString(userProfile.getUserLLanguages()));
            // Unlike saveOrUpdateToDatabase, this only inserts; any DAO failure, such as a clash
            // with an id already stored, is printed and reported as false.
            simpleDao.create(userDatabase);
            return true;
        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes a user profile from the db
     */
    public static void removeFromDatabase(String userId) {
        try {
            // Also called from the failure paths of the getters and setters below; a missing id is
            // not treated as an error here.
            simpleDao.deleteById(userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a ghost model if the user is present in the db
     */
    public static GhostProfileModel fetchUserGhostModel(@NonNull String userId) {
        // Stays null when the id is absent or the existence check fails, so callers must handle
        // null.
        GhostProfileModel userGhostModel = null;
        try {
            if (simpleDao.idExists(userId)) {
                Log.d("Database", "profilo ghost" + userId + " da database");
                // The ghost model is built from the id alone; no stored column is read.
                userGhostModel = new GhostProfileModel(userId);
            } else {
                Log.d("Database", "profilo ghost" + userId + " non trovato in database");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return userGhostModel;
    }

    /**
     * Fetch an usermodel from db, converting it
     */
    public static FullUserProfileModel fetchFullUserModel(@NonNull String userId) {
        FullUserProfileModel fullUserModel = null;

        try {
            // Returns null for an unknown id; the row is queried only after idExists confirms it
            // is present.
            if (simpleDao.idExists(userId)) {
                fullUserModel = convertToModel(simpleDao.queryForId(userId));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return fullUserModel;
    }

    /**
     * Fetch the raw database model of a user from db
     */
    public static UserProfileDatabaseModel fetchDatabaseModel(String userId) {
        UserProfileDatabaseModel userProfileDatabaseModel = null;

        try {
            // Returns the stored row as is, without splitting the language strings, or null when
            // the id is absent or the query fails.
            if (simpleDao.idExists(userId)) {
                userProfileDatabaseModel = simpleDao.queryForId(userId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return userProfileDatabaseModel;
    }

    /**
     * Converts the databaseModel class to the Full User Profile Model
     */
    private static FullUserProfileModel convertToModel(UserProfileDatabaseModel userDatabaseModel) {
        FullUserProfileModel userModel;
        // Mirrors the field copying in the save methods in reverse; both language columns must be
        // non-null here because convertStringToList calls equals on them.
        userModel = new FullUserProfileModel(userDatabaseModel.getUserId());

        userModel.setUserFirstName(userDatabaseModel.getUserFirstName());
        userModel.setUserLocation(userDatabaseModel.getUserLocation());
        List<String> userKLanguages = convertStringToList(userDatabaseModel.getUserKLanguages());
        userModel.setUserKLanguages(userKLanguages);
        List<String> userLLanguages = convertStringToList(userDatabaseModel.getUserLLanguages());
        userModel.setUserLLanguages(userLLanguages);
        userModel.setTimestamp(userDatabaseModel.getTimestamp());
        userModel.setUrlSmall(userDatabaseModel.getUrlSmall());
        userModel.setUrlStandard(userDatabaseModel.getUrlStandard());
        userModel.setUrlThumb(userDatabaseModel.getUrlThumb());
        userModel.setLastTimestampChecked(userDatabaseModel.getLastTimestampChecked());
        Log.d("Database", "fine conversione profilo");
        return userModel;
    }

    /**
     * Update the current user field username
     */
    public static void updateUsername(String userId, String username) {
        UserProfileDatabaseModel temp;
        try {
            // No idExists check here: queryForId yields null for an unknown id, which is turned
            // into CorruptedDataException so that it takes the same catch path as an SQL failure.
            temp = simpleDao.queryForId(userId);
            if (temp == null) {
                throw new ErrorFacility.CorruptedDataException("not found");
            }
            temp.setUserFirstName(username);
            simpleDao.update(temp);
        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
            // Any failure deletes the row; for an unknown id the delete removes nothing.
            removeFromDatabase(userId);
        }

    }

    /**
     * Update the current user field userlocation
     */
    public static void updateLocation(String userId, String userLocation) {
        UserProfileDatabaseModel temp;
        try {
            // An unknown id is ignored without any error, unlike updateUsername.
            if (simpleDao.idExists(userId)) {
                temp = simpleDao.queryForId(userId);
                temp.setUserLocation(userLocation);
                simpleDao.update(temp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set current user spoken-language field
     *
     * @param spokenLanguages the new languages spoken
     */
    public static void updateSpokenLanguages(String userId, List<String> spokenLanguages) {
        UserProfileDatabaseModel temp;
        try {
            if (simpleDao.idExists(userId)) {
                temp = simpleDao.queryForId(userId);
                // A null list raises CorruptedDataException before update, so the stored value
                // stays as it was.
                temp.setUserKLanguages(convertListToString(spokenLanguages));
                simpleDao.update(temp);
            }

        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set current user learning-language field
     */
    public static void updateLearningLanguages(String userId, List<String> learningLanguages) {
        UserProfileDatabaseModel temp;
        try {
            if (simpleDao.idExists(userId)) {
                temp = simpleDao.queryForId(userId);
                // As in updateSpokenLanguages, a null list leaves the row untouched.
                temp.setUserLLanguages(convertListToString(learningLanguages));
                simpleDao.update(temp);
            }
        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the stored profile row; the given photos are not stored
     */
    public static void updateProfilePhoto(String userId, Bitmap userMediumPhoto,
                                          Bitmap userSmallPhoto, Bitmap userThumbnailPhoto) {
        UserProfileDatabaseModel temp;
        try {
            if (simpleDao.idExists(userId)) {
                temp = simpleDao.queryForId(userId);
                simpleDao.update(temp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null both when the id is absent and when the query fails; unlike the URL getters, a
     * failure here keeps the row.
     */
    public static String getUserFirstName(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                return simpleDao.queryForId(userId).getUserFirstName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUserLocation(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                return simpleDao.queryForId(userId).getUserLocation();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An SQLException here deletes the whole row, so a failed read of one URL also discards every
     * other field of the profile.
     */
    public static String getUrlStandard(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                return simpleDao.queryForId(userId).getUrlStandard();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
        return null;
    }

    /**
     * Only an existing row is changed; an unknown id is ignored, and a failed query or update
     * deletes the row.
     */
    public static void setUrlStandard(String userId, String url) {
        try {
            if (simpleDao.idExists(userId)) {
                UserProfileDatabaseModel databaseModel = simpleDao.queryForId(userId);
                databaseModel.setUrlStandard(url);
                simpleDao.update(databaseModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
    }

    /**
     * Same pattern as getUrlStandard: null for an unknown id, row deleted on SQL failure.
     */
    public static String getUrlSmall(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                return simpleDao.queryForId(userId).getUrlSmall();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
        return null;
    }

    /**
     * Same pattern as setUrlStandard, applied to the small URL column.
     */
    public static void setUrlSmall(String userId, String url) {
        try {
            if (simpleDao.idExists(userId)) {
                UserProfileDatabaseModel databaseModel = simpleDao.queryForId(userId);
                databaseModel.setUrlSmall(url);
                simpleDao.update(databaseModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
    }

    /**
     * Same pattern as getUrlStandard, applied to the thumbnail URL column.
     */
    public static String getUrlThumb(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                return simpleDao.queryForId(userId).getUrlThumb();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
        return null;
    }

    /**
     * Same pattern as setUrlStandard, applied to the thumbnail URL column.
     */
    public static void setUrlThumb(String userId, String url) {
        try {
            if (simpleDao.idExists(userId)) {
                UserProfileDatabaseModel databaseModel = simpleDao.queryForId(userId);
                databaseModel.setUrlThumb(url);
                simpleDao.update(databaseModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
    }

    /**
     * A stored null is treated as corrupt: the row is deleted and an empty list returned. An
     * unknown id also yields an empty list, so callers never receive null; for example "it;en;"
     * comes back as [it, en].
     */
    public static List<String> getUserKLanguage(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                String string = simpleDao.queryForId(userId).getUserKLanguages();
                if (string != null) {
                    return convertStringToList(string);
                } else {
                    throw new ErrorFacility.CorruptedDataException("UserK nulla");
                }
            }
        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
        return new ArrayList<>();
    }

    /**
     * Same handling as getUserKLanguage, applied to the learning-language column.
     */
    public static List<String> getUserLLanguage(String userId) {
        try {
            if (simpleDao.idExists(userId)) {
                String string = simpleDao.queryForId(userId).getUserLLanguages();
                if (string != null) {
                    return convertStringToList(string);
                } else {
                    throw new ErrorFacility.CorruptedDataException("UserL nulla");
                }
            }
        } catch (SQLException | ErrorFacility.CorruptedDataException e) {
            e.printStackTrace();
            removeFromDatabase(userId);
        }
        return new ArrayList<>();
    }

    /**
     * drops all the rows inside the user profile table
     */
    public static void dropAllData() {
        try {
            // Loads every row into memory and deletes them in one call; on an empty table the list
            // is empty.
            List<UserProfileDatabaseModel> list = simpleDao.queryForAll();
            simpleDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update timeStamp
     *
     * @param userId    user ID
     * @param timeStamp timeStamp
     */
    public static void setTimeStamp(String userId, long timeStamp) {
        try {
            if (simpleDao.idExists(userId)) {
                UserProfileDatabaseModel userProfileDatabaseModel = simpleDao.queryForId(userId);
                userProfileDatabaseModel.setTimestamp(timeStamp);
                simpleDao.update(userProfileDatabaseModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get timeStamp from User
     *
     * @param userId user ID
     * @return the timeStamp
     */
    public static long getTimeStamp(String userId) {
        // 0 is returned for an unknown id and for a failed query, so a caller cannot tell those
        // cases from a stored timestamp of 0.
        long result;
        try {
            if (simpleDao.idExists(userId)) {
                result = simpleDao.queryForId(userId).getTimestamp();
            } else {
                result = 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Update lastTimestampChecked
     *
     * @param userId    user ID
     * @param timeStamp timeStamp
     */
    public static void setLastTimeStampChecked(String userId, long timeStamp) {
        // Same pattern as setTimeStamp: only an existing row is updated and failures are only
        // printed.
        try {
            if (simpleDao.idExists(userId)) {
                UserProfileDatabaseModel userProfileDatabaseModel = simpleDao.queryForId(userId);
                userProfileDatabaseModel.setLastTimestampChecked(timeStamp);
                simpleDao.update(userProfileDatabaseModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get last timeStamp checked from User
     *
     * @param userId user ID
     * @return the timeStamp
     */
    public static long getLastTimeStampChecked(String userId) {
        // Same as getTimeStamp: 0 stands for an unknown id, a failed query or a stored 0.
        long result;
        try {
            if (simpleDao.idExists(userId)) {
                result = simpleDao.queryForId(userId).getLastTimestampChecked();
            } else {
                result = 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    /**
     * Checks if the current user profile, given its ID is actually present inside
     * the database
     *
     * @param userId is the id of the user to be checked
     * @return true if the user profile has been found, false otherwise
     */
    public static boolean isUserPresent(String userId) {
        boolean result;
        try {
            // Checks only that a row exists, not whether its contents are valid; see
            // checkValidityOfProfile for that.
            result = simpleDao.idExists(userId);
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns false for an unknown id, a failed query or a stored row whose isValid is false; true
     * only when the row exists and is valid.
     */
    public static boolean checkValidityOfProfile(String userTuoId) {
        try {
            if (simpleDao.idExists(userTuoId)) {
                return simpleDao.queryForId(userTuoId).isValid();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
