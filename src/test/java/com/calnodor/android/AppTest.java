/*
 * Base class for Robolectric tests that run the app against its backend and realtime database.
 * Every helper blocks on one polling loop. Before each test it fakes installed Play services and
 * wipes the app's local data. waitUntil then pumps the main looper, and passes each started
 * IntentService its intent, until a condition holds. The HTTP helpers go through the app's
 * clients. signIn also points the app's client at a persistent cookie store. newUser chains signIn
 * and completeProfile to produce a ready account.
 */
package com.calnodor.android;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.calnodor.android.Database.DatabaseManager;
import com.calnodor.android.Database.Managers.PendingMatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Utils.AppConfig;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the local servers of stubs/. The app's database outlives
 * a test, so each test starts with no local user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Polled by waitUntil; holds is called once per round, after queued work has run.
     */
    public interface Condition {
        boolean holds();
    }

    /** The device has Google Play services, signed as the library expects them to be. */
    @Before
    public void installPlayServices() throws Exception {
        // Reads the first of the library's stored signatures by reflection and wraps its bytes.
        // The fake packages then carry the signature that the library compares them against.
        Field known = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) known.get(null))[0]));
        // Both the services package and the store package are installed, each enabled and signed
        // the same way.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Uses the version code the library itself requires, so it does not report the
            // services as too old.
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // its advertising-id service is not there to bind
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Before
    public void forgetTheLocalUser() {
        SettingsDatabaseManager.dropAllData();
        DatabaseManager.dropAllData();
        PendingMatchDatabaseManager.removeAllPending();
    }

    /** Runs the main looper, and the services the app starts, while the servers answer in real time. */
    public static void waitUntil(Condition condition) {
        // 1000 rounds with a 10 ms sleep bound the wait at about ten seconds, plus the work done
        // in each round.
        for (int i = 0; i < 1000; i++) {
            // Work posted to the main thread, such as HTTP and database callbacks, runs only when
            // the looper is idled, so each round drains it first.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records startService calls, so a service the app started would
            // otherwise never run.
            runStartedServices();
            // Checked after draining, so a condition met by work that just ran returns at once
            // without sleeping.
            if (condition.holds()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
        // Reached only when all 1000 rounds have passed without the condition holding.
        fail("timed out");
    }

    /** What Android does with a started IntentService: it handles the intent. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent service;
        // Loops until the queue is empty, so a service started while another is handled is picked
        // up in the same call.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                // A started service that is not an IntentService is taken off the queue and not
                // run.
                if (IntentService.class.isAssignableFrom(type))
                    Robolectric.buildIntentService((Class<IntentService>) type, service).create().handleIntent();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity that the given one starts. */
    public static Intent nextActivity(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // getNextStartedActivity removes the intent from the queue, so it is kept the
                // first time it comes back non-null.
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** A node of the database, once it holds something. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> valueOf(String path) {
        final Object[] value = new Object[1];
        // An empty node reports a null value, so the wait continues until the node holds something
        // or the wait times out.
        new Firebase(AppConfig.FIREBASE_URL).child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return value[0] != null;
            }
        });
        // The cast assumes the node is an object with children.
        return (Map<String, Object>) value[0];
    }

    public static String uniqueEmail(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** Signs up or logs in on the backend and keeps the session, as the app's login does. */
    public static String signIn(String email, String password) throws Exception {
        JSONObject body = new JSONObject().put("email", email).put("password", password);
        // The id is read from data.user.id in the reply; a reply without those keys throws a
        // JSONException.
        String id = call("POST", "/api/v1/auth/local/loginorsignup", body).getJSONObject("data").getJSONObject("user").getString("id");
        // loopj keeps a PersistentCookieStore in shared preferences, so the app's httpClient sends
        // the cookies stored there.
        CalnoDor.httpClient.setCookieStore(new PersistentCookieStore(RuntimeEnvironment.getApplication()));
        SettingsDatabaseManager.ensureValidData(RuntimeEnvironment.getApplication(), id);
        return id;
    }

    /** Completes the signed-in user's profile on the backend. */
    public static void completeProfile(String userId, String name, String known, String learning) throws Exception {
        // Every test user gets the same city and country.
        JSONObject profile = new JSONObject().put("firstName", name).put("city", "Rome,Lazio,Italy").put("country", "IT");
        JSONObject langs = new JSONObject().put("k", new JSONArray().put(new JSONObject().put("code", known)))
                .put("l", learning == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("code", learning)));
        call("PUT", "/api/v1/users/" + userId, new JSONObject().put("profile", profile).put("langs", langs));
    }

    /** A signed-in user with a complete profile. */
    public static String newUser(String name, String known, String learning) throws Exception {
        String id = signIn(uniqueEmail(name), "password1");
        completeProfile(id, name, known, learning);
        return id;
    }

    /** The signed-in user asks to speak a language; the request's id. */
    public static String request(String lang) throws Exception {
        // Returns data._id from the reply.
        return call("POST", "/api/v1/request", new JSONObject().put("lang", lang)).getJSONObject("data").getString("_id");
    }

    public static JSONObject call(String method, String path, JSONObject body) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        // Only the JSONObject success callback is overridden. Failures and array replies leave
        // reply null, which fails the check below.
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }

        };
        String url = AppConfig.API_URL + path;
        // A null body sends no entity.
        StringEntity entity = body == null ? null : new StringEntity(body.toString(), "UTF-8");
        // Any method other than GET, DELETE or PUT is sent as POST. GET and DELETE send no body.
        if (method.equals("GET")) CalnoDor.ShttpClient.get(url, handler);
        else if (method.equals("DELETE")) CalnoDor.ShttpClient.delete(RuntimeEnvironment.getApplication(), url, null, "application/json", handler);
        else if (method.equals("PUT")) CalnoDor.ShttpClient.put(RuntimeEnvironment.getApplication(), url, AppConfig.HTTP_HEADERS, entity, "application/json", handler);
        else CalnoDor.ShttpClient.post(RuntimeEnvironment.getApplication(), url, AppConfig.HTTP_HEADERS, entity, "application/json", handler);
        // The reply is checked as soon as the request method returns, so the handler must already
        // have run by then.
        if (reply[0] == null) fail(method + " " + path + " failed");
        return reply[0];
    }
}
