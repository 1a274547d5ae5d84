/*
 * Main screen after sign-in. onCreate records sign-up flags and checks Google Play Services; when
 * they are present it registers for push, loads the owner's profile into the drawer header, wires
 * the drawer entries, requests a sync and attaches the dashboard wrapper fragment. It then routes
 * the launching intent: a password-change URI goes to password reset, other URIs are parsed on a
 * background thread as invite links, and notification extras are dispatched by type in
 * handleNotification, which onNewIntent reuses. For accept notifications, matchExtra carries the
 * ids to a profile loader whose result buildMatch saves before the chat opens. A missing owner id
 * is restored through a whoami request or ends in logout, and a rating prompt is set up with
 * AppRate.
 */
package com.calnodor.android.Views.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.PendingMatchDatabaseManager;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.Database.Models.PendingMatchDatabaseModel;
import com.calnodor.android.Controllers.LogoutController;
import com.calnodor.android.Loaders.UserProfileLoader;
import com.calnodor.android.Models.GhostProfileModel;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.MatchListProvider;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.Services.RegistrationIntentService;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Fragments.PendingMatches;
import com.calnodor.android.Views.Fragments.Wrappers.DashboardWrapper;
import com.calnodor.android.Widgets.BurgerCard;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends AppCompatActivity implements LoaderManager
        .LoaderCallbacks<UserProfileInterface> {

    /**
     * Request code handed to the Play Services error dialog in checkPlayServices; the shown code
     * does not read it back.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    BurgerCard myBurgerCard;
    /**
     * Filled synchronously in onCreate; it stays null when the owner id is missing or the lookup
     * fails, which is why the invite handler checks it before reading languages.
     */
    GhostProfileModel myGhostProfile = null;
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Set when the profile has an empty getUserLLanguages list; in onCreate it wins over showing
     * pending request cards.
     */
    boolean askForLanguages = false;
    private boolean firstOpening = true;
    /**
     * True while onCreate routes a link or notification, so that launch skips the language prompt
     * and pending cards; reset at the end of onCreate.
     */
    private boolean handlingNotification = false;


    /**
     * Bundle of the last notification read by handleNotification; selectChatFragment takes
     * partnerId and matchId from it, so it must be set before that method runs.
     */
    private Bundle extras;
    /**
     * Holds matchId, partnerId and yesPageId from an accept notification while the partner profile
     * loads; null when no accept is waiting.
     */
    private Bundle matchExtra;
    private LoaderManager lm;

    private DashboardWrapper wrapper;

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver appRateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        // Written on every dashboard creation, marking the user as past sign-up and past the first
        // launch; apply() writes in the background.
        SharedPreferences.Editor editor = this.getSharedPreferences(getResources().getString(R.string.AppPackage),
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("signup", true);
        editor.putBoolean("firstTimeEver", false);
        editor.apply();

        // Goes through LocalBroadcastManager, so only receivers registered inside this app process
        // get it.
        Intent readLogsIntent = new Intent("com.calnodor.android.READ_LOGS");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(readLogsIntent);

        /**
         * Initiate toolbar
         */
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white_texts));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
        }

        // Created before the Play Services check, so later setPage, changePage and getCurrentPage
        // calls have an instance even when the check fails and the fragment is never attached.
        wrapper = new DashboardWrapper();
        String userID = null;


        // All drawer, profile, push and sync setup depends on this check; when it fails, a dialog
        // is shown or the activity finishes, and only the intent routing below still runs.
        if  (checkPlayServices()) {
            //GCM Service is registered here
            Intent registerIntent = new Intent(this, RegistrationIntentService.class);
            startService(registerIntent);

            myBurgerCard = (BurgerCard) findViewById(R.id.burger_menu);

            //USER CHECK
            userID = SettingsDatabaseManager.getOwnerUserId();
            // A null id and "0" are both treated as a missing owner; recovery runs asynchronously
            // through the whoami request.
            if (userID == null || userID.equals("0")) {
                this.activateEmergencyProcedure();
            }


            if (userID != null && !userID.equals("0")) {

                try {
                    // get() makes the calling thread wait for the background lookup; an
                    // interrupted or failed lookup leaves myGhostProfile null, and the profile
                    // steps below are skipped.
                    myGhostProfile = (GhostProfileModel) new PersonaProfileProvider().execute(userID).get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                if (myGhostProfile != null && myGhostProfile.isValid()) {
                    myBurgerCard.setIcon(myGhostProfile.getUrlSmall());

                    // Only a present but empty list asks for languages; a null list does not.
                    if (myGhostProfile.getUserLLanguages() != null
                            && myGhostProfile.getUserLLanguages().size() == 0) {
                        askForLanguages = true;
                    }
                    this.connectFirebase(userID);

                }
            }


            // The device id upload is retried on each creation until a successful response sets
            // the sent flag; a failed response leaves it false.
            if (!SettingsDatabaseManager.isDeviceIdAlreadySent()) {
                if (SettingsDatabaseManager.getOwnerDeviceID() != null)
                    sendRegistrationIdToBackend(SettingsDatabaseManager.getOwnerDeviceID());
            }



            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            LinearLayout burguerlay = (LinearLayout) findViewById(R.id.burger_lay);
            int t = this.getBurgerWidth();
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) burguerlay.getLayoutParams();
            params.width = t;
            burguerlay.setLayoutParams(params);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            // The drawer toggle invalidates the options menu whenever the drawer opens or closes,
            // so onPrepareOptionsMenu runs again.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                    R.string.drawer_open,
                    R.string.drawer_close) {

                @Override
                public void onDrawerClosed(View v) {
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View v) {
                    invalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // The header card opens SettingsActivity with fragment extra 0; the account entry
            // below passes 1.
            myBurgerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("env.profile.open");
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    intent.putExtra("fragment", 0);
                    startActivity(intent);
                }
            });

            findViewById(R.id.invfriend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryAgent.logEvent("env.inviteFriend");
                    String sharedText = "Speak english with me on MugCircle.\nRedeem your lifetime pioneer access.\nwww.mugcircle.example";

                    // The generic share text is replaced only when a profile exists and has at
                    // least one getUserKLanguages entry; the first entry is mapped through
                    // AppConfig.languageMap, and the user id is appended as the tagref query
                    // value.
                    if (myGhostProfile != null) {

                        if (myGhostProfile.getUserKLanguages().size() > 0) {
                            String language = AppConfig.languageMap.get(myGhostProfile.getUserKLanguages().get(0));
                            sharedText = "Speak " + language + " with me on MugCircle.\nRedeem your lifetime pioneer access.\n"
                                    + "www.mugcircle.example/?tagref=" + myGhostProfile.getUserId();
                        }

                    }

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = sharedText;
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                    // A device with no share target throws ActivityNotFoundException here; it is
                    // caught and printed, so the click does nothing visible.
                    try {
                        startActivity(Intent.createChooser(sharingIntent, "Select an action"));
                    } catch (android.content.ActivityNotFoundException ex) {

                        ex.printStackTrace();

                    }
                }
            });

            findViewById(R.id.myaccount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    FlurryAgent.logEvent("env.settings.open");
                    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                    intent.putExtra("fragment", 1);
                    startActivity(intent);
                }
            });
            findViewById(R.id.languages).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    FlurryAgent.logEvent("env.languages.open");
                    startLanguageActivity();
                }
            });
            findViewById(R.id.analitica).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    FlurryAgent.logEvent("env.analytic.open");
                    startAnalytics();
                }
            });

            lm = getSupportLoaderManager();

            // The manual and expedited sync flags ask the sync framework to run this sync right
            // away for the app account rather than waiting for its own schedule.
            Bundle b = new Bundle();
            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

            String authority = CalnoDor.AUTHORITY;
            ContentResolver.requestSync(CalnoDor.getmAccount(), authority, b);


            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag lets the wrapper fragment be found again by name through the fragment
            // manager.
            fragmentTransaction.replace(R.id.wrapper, wrapper, "DashboardWrapper").commit();

        }

        Intent intent = getIntent();
        final Uri data = intent.getData();
        // URI data is checked before extras, so one launch takes only one route.
        if (data != null) {
            final String dataString = data.toString();
            handlingNotification = true;
            // Password links are handled on the UI thread; other links go to a background task
            // because handleAppLink may query stored matches and post a network request.
            if (dataString.contains("password/change")) {
                startPasswordResetActivity(dataString);
            } else {

                Log.d("derp data", dataString);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        handleAppLink(dataString);
                        return null;
                    }
                }.execute();

            }
        } else if (intent.getExtras() != null) {
            // openInMatches switches the wrapper to page 1 before the notification is dispatched.
            if (intent.getExtras().getBoolean("openInMatches")) wrapper.setPage(1);
            handlingNotification = true;
            handleNotification();
        }

        // The language prompt takes priority over pending request cards, and a launch from a link
        // or notification skips both.
        if (askForLanguages && !handlingNotification) {

            Intent langact = new Intent(this, LanguageActivity.class);
            startActivity(langact);

        } else if (firstOpening && !handlingNotification) {
            List<PendingMatchDatabaseModel> pendiMatch = PendingMatchDatabaseManager.fetchAllPending();


            // A null or empty pending list shows no cards.
            if (pendiMatch != null && pendiMatch.size() > 0) {
                showPendingRequestCards(pendiMatch);
            }
        }
        firstOpening = false;
        handlingNotification = false;

        // userID is null when Play Services were missing or the owner id was absent; the
        // low-rating feedback flow then configures UserVoice without an identity.
        setUpAppRateWidget(userID);

        appRateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Get extra data included in the Intent
                int messageNum = intent.getIntExtra("numberOfMessages", 0);
                // A missing extra reads as 0 and does not prompt; from 15 messages on, AppRate
                // still applies its own install-day and launch-count conditions before showing
                // anything.
                if (messageNum >= 15) AppRate.showRateDialogIfMeetsConditions(DashBoardActivity.this);
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(appRateReceiver, new IntentFilter("com.calnodor.android.FINISHED_CHATTING"));
    }

    private void setUpAppRateWidget(final String userID) {
        // AppRate is configured with 3 install days, 6 launches, a 3-day remind interval and a
        // star threshold of 4; monitor() is called at the end of this chain on each creation.
        AppRate.with(this)
                .setInstallDays(3)
                .setLaunchTimes(6)
                .setRemindInterval(3)
                .setStarThreshold(4)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which, float stars) {
                        Map<String, String> map = new HashMap<>();
                        // Records which button was pressed; stars are sent only for the positive
                        // button. Example: positive with 3 stars logs button "rate it" and stars
                        // "3.0".
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                map.put("button", "never");

                                break;
                            case DialogInterface.BUTTON_NEUTRAL:
                                map.put("button", "later");
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                map.put("button", "rate it");
                                map.put("stars", String.valueOf(stars));
                                break;

                        }
                        FlurryAgent.logEvent("env.rating", map);

                        // A positive answer under 4 stars starts the UserVoice feedback flow
                        // instead of ending at the rating.
                        if (which == DialogInterface.BUTTON_POSITIVE && stars < 4) {
                            Config config = new Config("mugcircle.uservoice.example");
                            // The user is identified only with a non-empty id, a non-empty email
                            // and a non-null first name; otherwise UserVoice is initialised
                            // without an identity.
                            if (userID != null && !userID.equals("")) {
                                String email = SettingsDatabaseManager.getOwnerUserEmail();
                                String name = UserProfileDatabaseManager.getUserFirstName(userID);
                                if (email != null && !email.equals("") && name != null) {
                                    config.identifyUser(userID,
                                            name,
                                            email);
                                }
                            }

                            UserVoice.init(config, DashBoardActivity.this);
                            showConfirmDialog();
                        }
                    }
                }).monitor();
    }

    /**
     * Only the positive button has an action here: it opens the UserVoice contact form set up by
     * setUpAppRateWidget.
     */
    final void showConfirmDialog() {
        (new MaterialDialog.Builder(this))
                .title("Thanks!")
                .content("Would you also give us a feedback?")
                .positiveText("Yes")
                .negativeText("No")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        UserVoice.launchContactUs(DashBoardActivity.this);
                    }
                }).show();
    }

    private void startPasswordResetActivity(String dataString) {

        // Everything after the 16-character prefix "password/change/" becomes the token; e.g.
        // ".../password/change/abc123" gives "abc123".
        dataString = dataString.substring(dataString.indexOf("password/change/") + 16);

        Intent intent = new Intent(this, PasswordResetActivity.class);
        intent.putExtra("token", dataString);
        // The clear-task flags and finish() together remove the dashboard, so the reset screen
        // starts in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.finish();
        this.startActivity(intent);
    }

    /**
     * PUTs {"deviceid": id} to the owner's deviceid endpoint; the response only updates the sent
     * flag that onCreate reads on later launches.
     */
    private void sendRegistrationIdToBackend(String deviceID) {
        JSONObject jsonObject = new JSONObject();
        StringEntity entity = null;
        try {
            jsonObject.put("deviceid", deviceID);


            entity = new StringEntity(jsonObject.toString());
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        entity.setContentType("application/json;charset=UTF-8");


        CalnoDor.httpClient.put(this, AppConfig.API_URL + "/api/v1/users/" + SettingsDatabaseManager.getOwnerUserId() + "/deviceid", AppConfig.HTTP_HEADERS, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Marks the upload as done, so onCreate stops sending it on later launches.
                SettingsDatabaseManager.setDeviceIdAlreadySent(true);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Leaves the flag false, so the next onCreate tries again.
                SettingsDatabaseManager.setDeviceIdAlreadySent(false);
            }

        });


    }


    /**
     * Shows each valid pending request as a dialog fragment, numbered from 0, up to five cards.
     */
    private void showPendingRequestCards(Iterable<PendingMatchDatabaseModel> match) {
        int count = 0;
        for (PendingMatchDatabaseModel m : match) {

            // Invalid entries are skipped without taking one of the five slots, because count only
            // grows for cards that are shown.
            if (m.isValid() && count < 5) {


                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                // Any fragment already tagged "dialog" is removed in the same transaction before
                // the new card is shown.
                Fragment prev = this.getSupportFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Adding to the back stack lets a back press dismiss the card, since onBackPressed
                // pops the back stack first.
                ft.addToBackStack(null);

                PendingMatches pmatc = PendingMatches.newInstance(count, m);
                pmatc.show(ft, "dialog");
                count++;
            }

        }

    }

    /**
     * Parses an app link on a background thread. Example:
     * ".../letmein/abc/?lang=es&senderId=u1&requestId=r9" gives room "abc"; if no stored match has
     * that room, it accepts a request in language "es" from sender "u1" with request id "r9".
     */
    final void handleAppLink(String link) {
        boolean isInvite = false;
        String roomID = "";
        if (link.indexOf("letmein/") != -1) {
            // The offset 8 is the length of "letmein/", so roomID starts right after it.
            roomID = link.substring(link.indexOf("letmein/") + 8);
            isInvite = true;
        }

        // The room id must be followed by a slash; e.g. ".../letmein/abc" has none, so it is not
        // treated as an invite.
        if (roomID.indexOf("/") != -1) {
            roomID = roomID.substring(0, roomID.indexOf("/"));
        } else {
            isInvite = false;
        }

        if (isInvite) {
            MatchModel m = MatchListProvider.fetchSingleMatchByRoomId(roomID);
            // A valid stored match for the room opens its chat directly; otherwise the link is
            // treated as a match request unless it contains "/message/".
            if (m != null && m.isValid()) {
                openChatFromMessageURL(m.getMatchId());

            } else {
                if (!link.contains("/message/")) {


                    int firstLang = -1;
                    int senderIdIndex = -1;
                    // The offset skips "lang" and one more character, and the next two characters
                    // are taken as the language code; both the lang and senderId markers must be
                    // present.
                    if (link.indexOf("lang") != -1) firstLang = link.indexOf("lang") + 5;
                    if (link.indexOf("senderId=") != -1) senderIdIndex = link.indexOf("senderId=");
                    if (firstLang != -1 && senderIdIndex != -1) {
                        String lang = link.substring(firstLang, firstLang + 2);
                        String userId;
                        String requestId;


                        // Splitting from "senderId=" on "&" gives the sender as the first part and
                        // the request as the second part; the request id is empty when there is no
                        // second part.
                        String parameters[] = link.substring(senderIdIndex).split("&");
                        userId = parameters[0];
                        requestId = parameters.length > 1 ? parameters[1] : "";

                        acceptMatchRequestFromAppLink(lang, userId.replace("senderId=", ""), requestId.replace("requestId=", ""), roomID);

                    }
                }
            }
        }

    }

    /**
     * Callers run on the background thread of handleAppLink, so the chat is started from
     * runOnUiThread.
     */
    private void openChatFromMessageURL(final String matchId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent("env.applink.message");
                Intent intent = new Intent(DashBoardActivity.this, ChatActivity.class);
                intent.putExtra("matchId", matchId);
                startActivity(intent);
            }
        });
    }

    final void openChatFromRequestURL(String matchId) {
        FlurryAgent.logEvent("env.applink.match");
        // The match is read again after the server accepted it, and the chat opens only if the
        // stored match is valid.
        MatchModel matchModel = MatchListProvider.fetchSingleMatch(matchId);
        if (matchModel != null && matchModel.isValid()) {
            final Intent intent = new Intent(DashBoardActivity.this, ChatActivity.class);
            intent.putExtra("matchId", matchId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
        }
    }


    private void acceptMatchRequestFromAppLink(String lang, String userId, String requestId, String roomID) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("senderId", userId);
            jsonObject.put("requestId", requestId);
            jsonObject.put("lang", lang);
            StringEntity entity = new StringEntity(jsonObject.toString());


            entity.setContentType("application/json;charset=UTF-8");
            // POSTs senderId, requestId and lang to the matches endpoint; on a 200 response the
            // new match id is read from data._id and handed to openChatFromRequestURL.
            CalnoDor.ShttpClient.post(getApplicationContext(), AppConfig.API_URL + "/api/v1/matches", AppConfig.HTTP_HEADERS, entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response != null && statusCode == 200) {
                        Log.d("AcceptMatch", "Match accepted");
                        try {
                            JSONObject match = response.getJSONObject("data");
                            String matchID = match.getString("_id");
                            openChatFromRequestURL(matchID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.d("AcceptMatch", "Response was null");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                    // Failures are only logged; the user stays on the dashboard.
                    if (errorResponse != null) {
                        Log.d("AcceptRequest", "Accept failed");
                    } else {
                        Log.d("AcceptRequest", "Response was null");

                    }

                }

            });

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Below are the methods to launch Acitivties.
     */

    final void startAnalytics() {
        Intent intent = new Intent(DashBoardActivity.this, AnalyticActivity.class);
        startActivity(intent);
    }

    /**
     * The drawer width is a fifth of the screen height in pixels; e.g. a 1920-pixel-high screen
     * gives a 384-pixel drawer.
     */
    private int getBurgerWidth() {
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        return height / 5;
    }

    final void startLanguageActivity() {
        Intent intent = new Intent(DashBoardActivity.this, LanguageActivity.class);
        startActivity(intent);
    }

    /**
     * Wraps UserProfileProvider.getGhostProfile in an AsyncTask; both callers wait on get(), so
     * the lookup finishes before they continue, and onCreate casts the result to
     * GhostProfileModel.
     */
    private class PersonaProfileProvider extends
            AsyncTask<String, Void, UserProfileInterface> {

        @Override
        protected UserProfileInterface doInBackground(String... params) {
            return UserProfileProvider.getGhostProfile(params[0]);

        }

    }

    /**
     * Recovers a missing owner id: whoami's data.id is stored in the settings database and shared
     * preferences, the user goes online, and the profile fills the drawer header; a failed request
     * logs out and returns to onboarding.
     */
    private void activateEmergencyProcedure() {
        FlurryAgent.logEvent("env.fuckup");
        CalnoDor.httpClient.get(this, AppConfig.API_URL + "/api/v1/auth/whoami", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    String id;

                    JSONObject jsonObject = response.getJSONObject("data");
                    id = jsonObject.getString("id");

                    SettingsDatabaseManager.ensureValidData(getApplicationContext(), id);


                    SharedPreferences.Editor editor = DashBoardActivity.this.getSharedPreferences(getResources().getString(R.string.AppPackage), MODE_PRIVATE).edit();
                    editor.putString("userId", id);
                    editor.apply();
                    connectFirebase(id);
                    FlurryAgent.logEvent("env.fuckup.fixed");


                    UserProfileInterface user = null;
                    try {
                        user = new PersonaProfileProvider().execute(id).get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }


                    // myBurgerCard is only bound when Play Services were available, hence the null
                    // check.
                    if (user != null && user.isValid() && myBurgerCard != null) {
                        myBurgerCard.setText(user.getUserFirstName());
                        myBurgerCard.setIcon(user.getUrlSmall());
                        if (user.getUserLLanguages() != null
                                && user.getUserLLanguages().size() == 0) {
                            // An empty getUserLLanguages list opens the language screen straight
                            // away, because onCreate has already passed its own language check.
                            askForLanguages = true;
                            startLanguageActivity();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogoutController.logout(getApplicationContext());
                // If the activity is already finishing, onboarding is not started again.
                if (isFinishing()) return;
                startActivity(new Intent(DashBoardActivity.this, OnboardingActivity.class));
                finish();
            }
        });
    }

    /**
     * Broadcasts to the service that the given
     * user should go online.
     *
     * @param userId The userId with the user
     *               is logged in
     */

    final void connectFirebase(String userId) {

        // The user id travels as the "userId" extra of a local broadcast.
        Intent intent = new Intent("com.calnodor.android.GO_ONLINE");
        intent.putExtra("userId", userId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle exists only when Play Services were available in onCreate.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (mDrawerToggle != null) mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Pass the event to ActionBarDrawerToggle and if it returns true don't do anything as its an navigation drawer event
        if (mDrawerToggle != null) {
            // Drawer toggle clicks are consumed here and do not reach the action switch.
            if (mDrawerToggle.onOptionsItemSelected(item))
                return result;
        }

        // Handle action bar actions click
        switch (item.getItemId()) {

            case R.id.action_chat:
                // The chat action switches the wrapper's page through changePage.
                wrapper.changePage();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check repeats on every resume, so losing Play Services later shows the dialog again
        // or closes the activity.
        checkPlayServices();
    }

    @Override
    public void onDestroy() {

        // The last access date is recorded before the receiver is removed and the activity torn
        // down.
        SettingsDatabaseManager.setLastAccessDateToNow();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(appRateReceiver);
        super.onDestroy();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handleNotification reads getIntent(); without it the old
        // launch extras would be dispatched again.
        setIntent(intent);
        if (intent.getBooleanExtra("openInMatches", false)) wrapper.setPage(1);
        handleNotification();
    }

    private void handleNotification() {
        extras = getIntent().getExtras();
        // Unknown types and "systemNotification" only log the analytics event.
        if (extras != null && extras.getString("type") != null) {
            final String type = extras.getString("type");

            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            FlurryAgent.logEvent("env.notification.tap", map);

            switch (type) {
                case "request":
                    selectAcceptRequestFragment(extras);
                    break;
                case "systemNotification":
                    break;
                case "accept":
                    String matchID = extras.getString("matchId");
                    String partnerID = extras.getString("partnerId");
                    String chatID = extras.getString("yesPageId");
                    // All three ids are required; restarting loader 1 discards any earlier load,
                    // and forceLoad starts the profile fetch whose result reaches buildMatch.
                    if (matchID != null && partnerID != null && chatID != null) {
                        matchExtra = new Bundle();
                        matchExtra.putString("matchId", matchID);
                        matchExtra.putString("partnerId", partnerID);
                        matchExtra.putString("yesPageId", chatID);
                        getSupportLoaderManager().restartLoader(1, matchExtra, DashBoardActivity.this).forceLoad();
                    }
                    break;

                case "trigger":
                case "chat":
                    selectChatFragment();
                    break;
            }
        }
    }

    /**
     * Builds a match from the loaded partner profile and the ids kept in matchExtra; the chat
     * opens if the save succeeds or the match is already stored.
     */
    private void buildMatch(UserProfileInterface profile) {

        if (matchExtra != null) {
            MatchModel match = new MatchModel();
            match.setPartnerModel(profile);
            match.setMatchId(matchExtra.getString("matchId"));
            match.setRoomId(matchExtra.getString("yesPageId"));

            // A match that the accept notification already saved opens too.
            boolean result = MatchDatabaseManager.saveToDatabase(match) || MatchDatabaseManager.isMatchInDatabase(match.getMatchId());
            // Cleared so a later delivery from the same loader does not rebuild or reopen the
            // match.
            matchExtra = null;

            if (result) selectChatFragment();
        }
    }


    private void selectAcceptRequestFragment(Bundle b) {
        Intent intent = new Intent(this, AcceptRequestActivity.class);
        intent.putExtra("extras", b);
        startActivity(intent);
    }

    /**
     * Relies on the extras field set by handleNotification; for accept notifications it still
     * holds the notification bundle with matchId and partnerId.
     */
    private void selectChatFragment() {

        Intent intent = new Intent(this, ChatActivity.class);

        intent.putExtra("partnerId", extras.getString("partnerId"));
        intent.putExtra("matchId", extras.getString("matchId"));
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        // The back stack, which holds pending request cards, is popped first; otherwise page 1
        // returns to page 0, and page 0 closes the activity.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (wrapper != null && wrapper.getCurrentPage() == 1) {
                wrapper.setPage(0);
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Below are the LoaderMethods
     */

    @Override
    public Loader<UserProfileInterface> onCreateLoader(int i, Bundle b) {
        // The partner id comes from the bundle; only handleNotification restarts this loader and
        // passes matchExtra.
        return new UserProfileLoader(getApplicationContext(), b.getString("partnerId"), false);
    }

    @Override
    public void onLoadFinished(Loader<UserProfileInterface> loader, UserProfileInterface userProfileInterface) {
        // Each loaded profile is passed to buildMatch, which does nothing once matchExtra is null.
        buildMatch(userProfileInterface);
    }

    @Override
    public void onLoaderReset(Loader<UserProfileInterface> loader) {
    }

    /**
     * Below is the utility method for checking Play Service
     */

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS; a recoverable error shows the resolution dialog, any other
        // error finishes the activity, and both return false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
