/*
 * Application object that sets up shared state before any activity runs. It opens the ORMLite
 * helper, seeds settings, configures Flurry, cookie-backed HTTP clients, Firebase and the sync
 * account, and refreshes pending requests from the API. It then registers two local broadcast
 * receivers. GO_ONLINE writes the user's presence into amIOnline. READ_LOGS fetches the blacklist,
 * whose handler calls parseBlackList and then readLogs, which builds the one static LogListAdapter
 * that screens read through getLogListAdapter. The statics here stay null until onCreate has
 * filled them.
 */
package com.calnodor.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.calnodor.android.Adapters.LogListAdapter;
import com.calnodor.android.Database.DatabaseHelper.DatabaseHelper;
import com.calnodor.android.Database.Managers.PendingMatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Listeners.LogListener;
import com.calnodor.android.Receivers.InternetStatusReciever;
import com.calnodor.android.Utils.AppConfig;
import com.firebase.client.Firebase;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalnoDor extends Application {

    public static final AsyncHttpClient httpClient = new AsyncHttpClient();
    public static final SyncHttpClient ShttpClient = new SyncHttpClient();

    public static String AUTHORITY;
    private static final String ACCOUNT = "CalnoDor";
    private static Account mAccount;
    /**
     * Ids from both blacklist arrays; null until parseBlackList succeeds, and a later failed parse
     * leaves the previous list in place.
     */
    public static ArrayList<String> globalBlackList = null;
    public static final DateTimeFormatter CSddMMyyyyformatter = DateTimeFormat.forPattern("dd/MM/yyyy");
    public static DateTimeFormatter CSddMMyyyyhhmmssformatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
    public static final DateTimeFormatter CShhmmformatter = DateTimeFormat.forPattern("HH:mm");
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Presence node written by GoOnlineReceiver and removed in onTerminate; null until a GO_ONLINE
     * broadcast finds a valid profile.
     */
    Firebase amIOnline;

    private static DatabaseHelper databaseHelper = null;
    private static Drawable userDefaultDrawable = null;

    public static Drawable getuserDefaultDrawable(){
        return userDefaultDrawable;
    }

    public static Account getmAccount() {
        return mAccount;
    }

    public static DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the Database
        databaseHelper = OpenHelperManager.getHelper(getApplicationContext(), DatabaseHelper.class);

        // Used to ensure data doesn't get null
        SettingsDatabaseManager.ensureValidData(getApplicationContext(), null);

        // Flurry gets a SHA-256 hex digest of the owner id, never the raw id, and only when the id
        // is present, not "0" and not empty.
        final String userId = SettingsDatabaseManager.getOwnerUserId();
        if(userId != null && !userId.equals("0") && !userId.equals(""))
            FlurryAgent.setUserId(sha256(userId));

        FlurryAgent.setLogEnabled(true);
        // init Flurry
        new FlurryAgent.Builder().build(this, "YOUR_FLURRY_API_KEY");

        userDefaultDrawable = getResources().getDrawable(com.calnodor.android.R.drawable.personel_outline);

        // Each client gets a PersistentCookieStore so server cookies persist across launches; this
        // has to happen before any request, including getPendingRequests below.
        httpClient.setCookieStore(new PersistentCookieStore(getApplicationContext()));
        ShttpClient.setCookieStore(new PersistentCookieStore(getApplicationContext()));

        FlurryAgent.logEvent("app.open");

        // Firebase needs the Android context before any reference is built, as GoOnlineReceiver
        // and readLogs later do.
        Firebase.setAndroidContext(this);
        InternetStatusReciever.register(this);
        mAccount = CreateSyncAccount(this);

        getPendingRequests();

        // set up broadcast receivers
        final GoOnlineReceiver goOnlineReceiver = new GoOnlineReceiver(this);
        // Both receivers are registered at the end of onCreate, which runs before any activity, so
        // the READ_LOGS broadcast from StarterActivity.onCreate finds ReadLogsReceiver listening.
        final ReadLogsReceiver readLogsReceiver = new ReadLogsReceiver(this);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(goOnlineReceiver, new IntentFilter("com.calnodor.android.GO_ONLINE"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(readLogsReceiver, new IntentFilter("com.calnodor.android.READ_LOGS"));
    }

    /**
     * Builds the feed only once: when the owner id is set, is not "0" and no adapter exists, it
     * attaches a LogListener to the last 80 entries under activities/log and broadcasts
     * LOGS_READY. Later calls change nothing, so only the first blacklist passed in reaches the
     * listener. A null blackList means the fetch or parse failed.
     */
    final void readLogs(@Nullable ArrayList<String> blackList){
        final String userId = SettingsDatabaseManager.getOwnerUserId();
        if(userId != null && !userId.equals("0")){
            if(logListAdapter == null) {
                logListAdapter = new LogListAdapter(getApplicationContext());
                final LogListener logListener = new LogListener(logListAdapter, userId, blackList);
                new Firebase(AppConfig.FIREBASE_URL)
                        .child("activities")
                        .child("log")
                        .limitToLast(80)
                        .addChildEventListener(logListener);
                // A feed shown before the adapter existed takes it now.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.calnodor.android.LOGS_READY"));
            }
        }
    }

    /**
     * Appends blockedbyUserIds after blockedUserIds and keeps duplicates: ["a"] and ["b","a"] give
     * ["a","b","a"]. If data or either array is missing, globalBlackList stays as it was and
     * readLogs still runs, with null.
     */
    final void parseBlackList(JSONObject response){
        final ArrayList<String> blackList = new ArrayList<>();
        try{
            // parse blackList
            JSONArray blockedUsersJSONArray = response.getJSONObject("data").getJSONArray("blockedUserIds");
            JSONArray blockedbyUsersJSONArray = response.getJSONObject("data").getJSONArray("blockedbyUserIds");
            for(int i = 0; i < blockedUsersJSONArray.length(); i++)
                blackList.add(blockedUsersJSONArray.getString(i));
            for(int i = 0; i < blockedbyUsersJSONArray.length(); i++)
                blackList.add(blockedbyUsersJSONArray.getString(i));
            globalBlackList = blackList;
            readLogs(blackList);
        }catch (final JSONException jex){
            jex.printStackTrace();
            readLogs(null);
        }
    }

    /**
     * Stored pending matches are deleted before the request is sent, so a failed request leaves
     * the table empty because PendingRequestsHandler ignores failures.
     */
    private void getPendingRequests(){
        // delete all pending items
        PendingMatchDatabaseManager.removeAllPending();
        // get the new ones
        httpClient.get(this, AppConfig.API_URL + "/api/v1/requests/pending", AppConfig.HTTP_HEADERS, null, new PendingRequestsHandler(this));
    }

    /**
     * Hashes a string with SHA-256
     * @param base
     * the string to hash
     * @return
     * the digest as a lowercase hex string
     */
    private String sha256(String base) {
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(0xff & hash[i]);
                // Single-digit values are zero-padded, so 0x0A gives "0a" and the digest is always
                // 64 characters.
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        }catch(Exception ex){
            throw new RuntimeException(ex);
        }
    }

    static private LogListAdapter logListAdapter = null;
    public static LogListAdapter getLogListAdapter(){
        return logListAdapter;
    }

    @Override
    public void onTerminate() {
        if(amIOnline != null) amIOnline.removeValue();
        super.onTerminate();
    }

    /**
     * Lazily creates one tracker per TrackerName and then returns the cached one; every key uses
     * the same global_tracker config with advertising id collection on. Synchronized so two
     * threads cannot build two trackers for one key.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            final Tracker t = analytics.newTracker(R.xml.global_tracker);
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    private Account CreateSyncAccount(Context context) {
        String ACCOUNT_TYPE = getResources().getString(R.string.account_type);
        // AUTHORITY is set as a side effect here, so it stays null until onCreate has called this.
        AUTHORITY = getResources().getString(R.string.authority);
        // Create the account type and default account
        Account newAccount = new Account(
                ACCOUNT, ACCOUNT_TYPE);
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        ACCOUNT_SERVICE);
        // Returns false when the account exists already.
        accountManager.addAccountExplicitly(newAccount, null, null);
        return newAccount;
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
