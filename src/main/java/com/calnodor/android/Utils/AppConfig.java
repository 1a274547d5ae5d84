package com.calnodor.android.Utils;

import com.calnodor.android.R;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide constants: the headers sent with backend calls and the languages the app knows, by
 * their codes.
 */
public class AppConfig {

    /**
     * Base addresses of the servers the app calls. Each can be pointed elsewhere (at local
     * replacements, say) with the system property of the same name in lower case, e.g.
     * -Dcalnodor.api=http://127.0.0.1:5080.
     */
    public static final String API_URL = System.getProperty("calnodor.api", "https://api.service.example");
    public static final String FIREBASE_URL = System.getProperty("calnodor.firebase", "https://demo-app.firebaseio.example/");
    public static final String GEONAMES_URL = System.getProperty("calnodor.geonames", "http://api.geonames.org");
    public static final String STATICS_URL = System.getProperty("calnodor.statics", "https://statics.app-host.example");
    public static final String S3_URL = System.getProperty("calnodor.s3", "https://s3.amazonaws.com/assets.languageapp.example");

    /**
     * Sent with every backend call that passes headers. The session itself travels in cookies.
     */
    public static final Header[] HTTP_HEADERS = new Header[]{new BasicHeader("Accept", "application/json")};

    /**
     * The S3 upload is a form post whose fields carry the signed policy; it needs no header.
     */
    public static final Header[] AMAZON_HEADER = new Header[]{};

    /**
     * Language code to display name, in the order the language pickers show them.
     */
    public static final Map<String, String> languageMap;

    /**
     * Language code to flag drawable. Every code of languageMap has one.
     */
    public static final Map<String, Integer> LANGUAGE_RESOURCE_MAP;

    /**
     * The codes a user can choose from.
     */
    public static final List<String> LANGUAGES_LIST;

    static {
        final Map<String, String> names = new LinkedHashMap<>();
        final Map<String, Integer> flags = new HashMap<>();
        names.put("EN", "English");
        flags.put("EN", R.drawable.flag_english);
        names.put("FR", "French");
        flags.put("FR", R.drawable.flag_french);
        names.put("IT", "Italian");
        flags.put("IT", R.drawable.flag_italian);
        names.put("SP", "Spanish");
        flags.put("SP", R.drawable.flag_spanish);
        names.put("RU", "Russian");
        flags.put("RU", R.drawable.flag_russian);
        names.put("DU", "Dutch");
        flags.put("DU", R.drawable.flag_dutch);
        names.put("GE", "German");
        flags.put("GE", R.drawable.flag_german);
        names.put("MN", "Mandarin");
        flags.put("MN", R.drawable.flag_mandarin);
        names.put("KR", "Korean");
        flags.put("KR", R.drawable.flag_korean);
        names.put("JP", "Japanese");
        flags.put("JP", R.drawable.flag_japanese);
        names.put("AR", "Arabic");
        flags.put("AR", R.drawable.flag_arabic);
        names.put("PT", "Portuguese");
        flags.put("PT", R.drawable.flag_portuguese);
        languageMap = Collections.unmodifiableMap(names);
        LANGUAGE_RESOURCE_MAP = Collections.unmodifiableMap(flags);
        LANGUAGES_LIST = Collections.unmodifiableList(Arrays.asList(names.keySet().toArray(new String[0])));
    }
}
