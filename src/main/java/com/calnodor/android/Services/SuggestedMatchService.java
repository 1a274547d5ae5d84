/*
 * Asks the API for suggested partners for the owner, one request per language in the owner's l
 * list, and broadcasts each suggestion as a NEW_SUGGESTED local intent without storing it.
 * onHandleIntent splits the requested count across the languages and sends the GETs. Each
 * SuggestedMatchResponseHandler passes its response and language to parseResults. The static
 * running flag, set during a parse, makes the handler drop responses that arrive while another is
 * being parsed.
 */
package com.calnodor.android.Services;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Models.SuggestedUserModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Utils.AppConfig;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestedMatchService extends IntentService {
    /**
     * Package-visible so that SuggestedMatchResponseHandler can read it.
     */
    static boolean running = false;


    public SuggestedMatchService() {
        super("SuggestedService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        RequestParams requestParams = new RequestParams();
        // Nothing is requested when the owner's profile is missing or invalid, or when it lists no
        // languages.
        UserProfileInterface user = UserProfileProvider.getGhostProfile(SettingsDatabaseManager.getOwnerUserId());
        if(user != null && user.isValid()) {
            ArrayList<String> lang = new ArrayList<String>(user.getUserLLanguages());
            // The number extra defaults to 15 suggestions in total.
            int size = intent.getIntExtra("number", 15);
            int partition = lang.size();
            if(partition > 0) {
                for (int i = 0; i < partition; i++) {
                    String selectedLang = lang.get(i);
                    // The same RequestParams object is reused; each iteration puts new lang and
                    // size values before its request.
                    requestParams.put("lang", selectedLang);
                    // Each language asks for the total divided by the language count, rounded up.
                    // For example, 15 over 2 languages gives ceil(7.5) = 8 per language, 16 in
                    // all, so the total can exceed the number requested.
                    requestParams.put("size", (int) Math.ceil((double) size / partition));
                    String userId = SettingsDatabaseManager.getOwnerUserId();
                    CalnoDor.ShttpClient.get(getApplicationContext(),
                            AppConfig.API_URL + "/api/v1/users/"+userId+"/suggestmatches", AppConfig.HTTP_HEADERS,
                            requestParams, new SuggestedMatchResponseHandler(SuggestedMatchService.this, selectedLang));
                }
            }
        }
    }

    /**
     * Each entry becomes a SuggestedUserModel tagged with the language it was requested for; a
     * null response is ignored.
     */
    final synchronized void parseResults(JSONObject response, String matchLang){
        if(response!=null) {
            running = true;
            try {
                JSONArray suggested = response.getJSONArray("data");
                for (int i = 0; i < suggested.length(); i++) {
                    JSONObject userPartner = suggested.getJSONObject(i);
                    String userId = userPartner.getString("_id");
                    SuggestedUserModel suggestedUser = new SuggestedUserModel(userId);
                    JSONArray userLLang = userPartner.getJSONObject("langs").getJSONArray("l");
                    JSONArray userKLang = userPartner.getJSONObject("langs").getJSONArray("k");
                    String firstName =  userPartner.getJSONObject("profile").getString("firstName");
                    String urlStandard = userPartner.getJSONObject("profile").getJSONObject("img").getJSONObject("me").getString("small");
                    String urlThumb = userPartner.getJSONObject("profile").getJSONObject("img").getJSONObject("me").getString("thumb");
                    List<String> uKlang = new ArrayList<>();
                    List<String> uLlang = new ArrayList<>();
                    for (int j = 0; j < userLLang.length(); j++)
                        uLlang.add(userLLang.getJSONObject(j).getString("code"));
                    for (int j = 0; j < userKLang.length(); j++)
                        uKlang.add(userKLang.getJSONObject(j).getString("code"));
                    suggestedUser.setUserFirstName(firstName);
                    suggestedUser.setUserKLanguages(uKlang);
                    suggestedUser.setUserLLanguages(uLlang);
                    suggestedUser.setUrlThumb(urlThumb);
                    // Only the thumb and small URLs are set; the small URL comes from the image's
                    // small field.
                    suggestedUser.setUrlSmall(urlStandard);
                    suggestedUser.setLang(matchLang);
                    Intent intent = new Intent("com.calnodor.android.NEW_SUGGESTED");
                    intent.putExtra("match", suggestedUser);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                }
                // stopSelf is called after every successfully parsed response, including the first
                // of several per-language responses.
                running = false;
                stopSelf();
            } catch (JSONException e) {
                e.printStackTrace();
                running = false;
            }
        }
    }
}
