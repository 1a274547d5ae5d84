/*
 * Builds the JSON body that sets one type of a user's languages.
 */
package com.calnodor.android.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JSONFactory {

    /**
     * The body of a language update: {"langs":{type:[{"code","type","level":null},…]}}, type
     * being "k" (known) or "l" (learning).
     */
    public static JSONObject createJSONForLanguageUpdate(List<String> langs, String type) throws JSONException {
        final JSONArray languages = new JSONArray();
        // Each code becomes one object, in list order. An empty list yields {"langs":{type:[]}}.
        for (String code : langs) {
            final JSONObject language = new JSONObject();
            language.put("code", code);
            language.put("type", type);
            // JSONObject.NULL keeps "level" as an explicit null. Putting a Java null would drop
            // the key instead. Example: ["IT"], "k" gives
            // {"langs":{"k":[{"code":"IT","type":"k","level":null}]}}.
            language.put("level", JSONObject.NULL);
            languages.put(language);
        }
        final JSONObject body = new JSONObject();
        body.put("langs", new JSONObject().put(type, languages));
        return body;
    }
}
