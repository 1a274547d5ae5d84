/*
 * Fetches the owner's match list from the API and rebuilds the local match store from it.
 * onHandleIntent sends an asynchronous GET, and MatchResponseHandler passes the JSON back to
 * parseResults. parseResults marks match data invalid and drops all stored matches. For each entry
 * it then builds a MatchModel, picks the other participant as partner, saves the partner profile
 * and the match, and broadcasts NEW_MATCH. When the loop completes, data is marked valid again,
 * FINISHED_LOADING is broadcast and the service stops itself.
 */
package com.calnodor.android.Services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Models.FullUserProfileModel;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Utils.AppConfig;
import com.firebase.client.Firebase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchParsingService extends IntentService {

    /**
     * Static, so every instance in the process shares it; only parseResults sets it: true while a
     * parse runs, false once the loop ends or JSON parsing fails.
     */
    private static boolean running = false;

    public MatchParsingService() {
        super("MatchParser");
    }

    public MatchParsingService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // The check only skips the request while a parse is underway. Because the GET is
        // asynchronous, two requests sent back to back can both reach parseResults, where the
        // synchronized method runs them one after the other on this instance.
        if(!running){
            String userId = SettingsDatabaseManager.getOwnerUserId();
            CalnoDor.ShttpClient.get(getApplicationContext(),
                    AppConfig.API_URL + "/api/v1/matches/"+userId, AppConfig.HTTP_HEADERS,
                    null, new MatchResponseHandler(MatchParsingService.this, userId));
        }
    }



    /**
     * Called from MatchResponseHandler.onSuccess with the user id the request was made for; a null
     * response is ignored and leaves the stored matches untouched.
     */
    final synchronized void parseResults(JSONObject response, String userId){
        if(response!=null) {
            running = true;
            try {
                JSONArray matches = response.getJSONArray("data");
                Log.d("Database", "elaboro "+String.valueOf(matches.length())+" match");
                // Data is flagged invalid before the stored matches are dropped, so readers can
                // tell the store is being rebuilt; it is set valid again only after the whole loop
                // succeeds.
                SettingsDatabaseManager.setMatchDataIsValid(false);
                MatchDatabaseManager.dropAllData();
                for(int i=0; i<matches.length();i++) {
                    JSONObject jsonObject = matches.getJSONObject(i);
                    // Entries missing either participant are skipped: they are neither saved nor
                    // broadcast.
                    if(jsonObject.isNull("matched") || jsonObject.isNull("requester"))
                        continue;
                    JSONObject matched = jsonObject.getJSONObject("matched");
                    JSONObject requester = jsonObject.getJSONObject("requester");
                    JSONObject partner = new JSONObject();
                    MatchModel matchModel = new MatchModel();
                    matchModel.setMatchId(jsonObject.getString("_id"));
                    matchModel.setRoomId(jsonObject.getString("roomId"));
                    // the first 8 hex digits of the match id are its creation time in seconds
                    long timestamp = Long.parseLong(jsonObject.getString("_id").substring(0, 8), 16) * 1000L;
                    matchModel.setLastMessageDate(new DateTime(timestamp));
                    // The partner is whichever participant is not the owner. If neither id equals
                    // userId, partner stays the empty object and partner.getString("_id") throws.
                    // The catch below then ends the whole parse with data still flagged invalid.
                    if(matched.getString("_id").equals(userId))
                        partner = requester;
                    else if(requester.getString("_id").equals(userId))
                        partner = matched;
                    matchModel.setVirgin(true);
                    Firebase chatRef = new Firebase(AppConfig.FIREBASE_URL)
                            .child("chats")
                            .child(matches.getJSONObject(i).getString("roomId"))
                            .child("messages");

                    // Attaches a one-shot listener for the room's newest message and hands it this
                    // same MatchModel; the callback arrives asynchronously, so it may run after
                    // the save and broadcast below.
                    chatRef.limitToLast(1).addListenerForSingleValueEvent(new GetFirstMessage(matchModel));

                    FullUserProfileModel fullUserProfileModel = new FullUserProfileModel(partner.getString("_id"));
                    // A match is saved only when its partner's profile parsed and was stored;
                    // NEW_MATCH, carrying the model, is broadcast only after a successful save.
                    if (parsePartner(fullUserProfileModel, partner)) {
                        matchModel.setPartnerModel(fullUserProfileModel);
                        if (MatchDatabaseManager.saveToDatabase(matchModel)) {
                            Intent intent = new Intent("com.calnodor.android.NEW_MATCH");
                            intent.putExtra("match", matchModel);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        }
                    }

                }
                SettingsDatabaseManager.setMatchDataIsValid(true);
                Intent intent = new Intent("com.calnodor.android.FINISHED_LOADING");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                // Cleared before stopSelf so that a later intent can send a new request.
                running = false;
                stopSelf();
            } catch (JSONException e) {
                e.printStackTrace();
                running = false;
            }
        }
    }

    /**
     * Fills the profile from the participant's profile, langs and img fields, then saves it.
     * Returns false if any field is missing (JSONException) or the save reports failure. The cast
     * means callers must pass a FullUserProfileModel.
     */
    private boolean parsePartner(UserProfileInterface profile, JSONObject object){
        boolean ret = false;
            try {
                JSONObject userPartner = object.getJSONObject("profile");
                String location = userPartner.getString("city");
                String firstname = userPartner.getString("firstName");
                JSONArray userLLang = object.getJSONObject("langs").getJSONArray("l");
                JSONArray userKLang = object.getJSONObject("langs").getJSONArray("k");
                String urlStandard = userPartner.getJSONObject("img").getJSONObject("me").getString("small");
                String urlThumb = userPartner.getJSONObject("img").getJSONObject("me").getString("thumb");
                List<String> uKlang = new ArrayList<>();
                List<String> uLlang = new ArrayList<>();
                // The l and k language arrays are reduced to their code strings, in server order.
                for (int i = 0; i < userLLang.length(); i++)
                    uLlang.add(userLLang.getJSONObject(i).getString("code"));
                for (int i = 0; i < userKLang.length(); i++)
                    uKlang.add(userKLang.getJSONObject(i).getString("code"));
                profile.setUserFirstName(firstname);
                profile.setUserLocation(location);
                profile.setUserKLanguages(uKlang);
                profile.setUserLLanguages(uLlang);
                profile.setUrlStandard(urlStandard);
                profile.setUrlThumb(urlThumb);
                // The image's small URL serves as both the standard and the small URL.
                profile.setUrlSmall(urlStandard);
                Log.d("Database", "fine fetch utente");
                ret = UserProfileDatabaseManager.saveOrUpdateToDatabase((FullUserProfileModel)profile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return ret;
    }
}
