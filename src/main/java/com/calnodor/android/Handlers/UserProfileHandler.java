/*
 * Fills a FullUserProfileModel from a user-profile JSON response and saves it through
 * UserProfileDatabaseManager. onSuccess reads the city, first name, both language code lists and
 * three image URLs, and applies them to the model only after every read has succeeded. It then
 * stamps the model with the current time and saves it, whether or not parsing worked. The failure
 * and retry callbacks do nothing.
 */
package com.calnodor.android.Handlers;

import android.util.Log;

import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Models.FullUserProfileModel;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileHandler extends JsonHttpResponseHandler {


    private final FullUserProfileModel model;


    public UserProfileHandler(FullUserProfileModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A null body leaves the model unstamped and unsaved.
        if (response != null) {
            // Starts empty so the failure log still prints a value when parsing throws before the
            // id is read.
            String userId = "";
            try {
                JSONObject profile = response.getJSONObject("data").getJSONObject("profile");
                String city = profile.getString("city");
                String firstName = profile.getString("firstName");
                // Each language array holds objects whose "code" values are collected in array
                // order into lLanguages and kLanguages.
                JSONArray lLangs = response.getJSONObject("data").getJSONObject("langs").getJSONArray("l");
                JSONArray kLangs = response.getJSONObject("data").getJSONObject("langs").getJSONArray("k");
                String urlStandard = profile.getJSONObject("img").getJSONObject("me").getString("standard");
                String urlSmall = profile.getJSONObject("img").getJSONObject("me").getString("small");
                String urlThumb = profile.getJSONObject("img").getJSONObject("me").getString("thumb");
                List<String> lLanguages = new ArrayList<>();
                List<String> kLanguages = new ArrayList<>();
                for (int i = 0; i < lLangs.length(); i++) {
                    JSONObject language = lLangs.getJSONObject(i);
                    lLanguages.add(language.getString("code"));
                }
                for (int i = 0; i < kLangs.length(); i++) {
                    JSONObject language = kLangs.getJSONObject(i);
                    kLanguages.add(language.getString("code"));
                }
                // The id is the last read before any setter runs, so a missing key leaves the
                // model with its earlier values instead of filling it halfway from this response.
                userId = response.getJSONObject("data").getString("id");
                model.setUserId(userId);
                model.setUserFirstName(firstName);
                model.setUserLocation(city);
                model.setUserKLanguages(kLanguages);
                model.setUserLLanguages(lLanguages);
                model.setUrlStandard(urlStandard);
                model.setUrlThumb(urlThumb);
                model.setUrlSmall(urlSmall);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs outside the try, so a parse failure still stamps and saves the model; both
            // timestamps get the same millisecond value, for example 1700 for each.
            DateTime dateTime = new DateTime();
            model.setTimestamp(dateTime.getMillis());
            model.setLastTimestampChecked(dateTime.getMillis());
            Log.d("Database", "fine fetch utente");
            // A false result from saveToDatabase is only logged, with the id, which is empty if
            // parsing failed before the id was read.
            if (!UserProfileDatabaseManager.saveToDatabase(model)) {
                Log.d("Database", "salvataggio " + userId + " fallito");
            }

        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public void onRetry(int retryNo) {
        // called when request is retried
    }
}
