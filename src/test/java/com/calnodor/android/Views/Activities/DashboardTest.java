/*
 * Drives DashBoardActivity under Robolectric as a freshly made user of a live test server, reached
 * through the shared AppTest helpers (newUser, request, call, waitUntil). The open helper builds
 * the dashboard with or without a start intent, keeps its controller in a field for later recreate
 * and newIntent calls, and drains the main looper. Each test then follows the screen from that
 * point: the drawer and tabs, the screens opened from drawer items and links, restoring a lost
 * user id, pending requests shown as cards, notification taps, and the rating prompt after a chat.
 * Screens the dashboard starts are read back in start order with nextScreen or the shadow's
 * started-activity queue.
 */
package com.calnodor.android.Views.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnodor.android.AppTest;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Database.Managers.PendingMatchDatabaseManager;
import com.calnodor.android.Views.Fragments.PendingMatches;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Widgets.BurgerCard;

import com.loopj.android.http.PersistentCookieStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    /**
     * The instance under test; reassigned by every open call and by recreate, so it always points
     * at the live activity.
     */
    private DashBoardActivity dashboard;
    /**
     * Kept so tests can recreate the activity or hand it a new intent without building another
     * one.
     */
    private ActivityController<DashBoardActivity> controller;

    private void open(Intent intent) {
        // A null intent builds the activity with Robolectric's default launch intent, as when the
        // dashboard is opened from the launcher.
        controller = intent == null
                ? Robolectric.buildActivity(DashBoardActivity.class) : Robolectric.buildActivity(DashBoardActivity.class, intent);
        dashboard = controller.setup().visible().get();
        // Runs the tasks the activity posted while starting, so views and started activities exist
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The ViewPager whose current item is the selected tab: 0 is the first tab, and 1 is the
     * matches list checked in later tests.
     */
    private ViewPager tabs() {
        return (ViewPager) dashboard.findViewById(R.id.swipe_wrap);
    }


    @Test
    public void theDashboardShowsTheDrawerAndSwitchesTabs() throws Exception {
        newUser("Dana", "EN", "IT");
        open(null);
        assertTrue(dashboard.findViewById(R.id.toolbar).isShown());
        DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so isDrawerOpen is already true on the
        // next line.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START) && dashboard.findViewById(R.id.burger_menu).isShown());

        assertEquals(0, tabs().getCurrentItem());
        tabs().setCurrentItem(1);
        assertEquals(1, tabs().getCurrentItem());
        // From tab 1 the chat action goes back to tab 0. Pressed again on tab 0 it stays there,
        // and Back on tab 0 must neither change the tab nor finish the activity.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        assertEquals(0, tabs().getCurrentItem());
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.action_chat));
        dashboard.onBackPressed();
        assertEquals(0, tabs().getCurrentItem());
        assertTrue(!dashboard.isFinishing());

        // turning the device builds the tabs again
        dashboard = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both tabs' contents must be rebuilt after recreation: the first tab's log view and the
        // matches list.
        assertTrue(dashboard.findViewById(R.id.log_view) != null && dashboard.findViewById(R.id.matchListView) != null);
    }

    @Test
    public void theDrawerItemsOpenTheirScreens() throws Exception {
        newUser("Eli", "EN", "IT");
        open(null);
        // Each drawer click starts one activity, and getNextStartedActivity removes intents from
        // the shadow's queue in start order, so every check reads exactly the intent of the click
        // before it.
        dashboard.findViewById(R.id.burger_menu).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("fragment", -1));
        dashboard.findViewById(R.id.invfriend).performClick();
        // The invite starts a chooser, and the real share intent is carried inside it as
        // Intent.EXTRA_INTENT.
        Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite text ends with the owner's user id as the tagref parameter, so each user
        // shares a link of their own.
        assertEquals("Speak English with me on MugCircle.\nRedeem your lifetime pioneer access.\nwww.mugcircle.example/?tagref="
                + SettingsDatabaseManager.getOwnerUserId(), share.getStringExtra(Intent.EXTRA_TEXT));
        dashboard.findViewById(R.id.myaccount).performClick();
        assertEquals(1, shadowOf(dashboard).getNextStartedActivity().getIntExtra("fragment", -1));
        dashboard.findViewById(R.id.languages).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        dashboard.findViewById(R.id.analitica).performClick();
        assertEquals(AnalyticActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLostUserIdIsRestoredByWhoami() throws Exception {
        String id = newUser("Finn", "EN", "IT");
        // Wipes the local settings so the dashboard opens without a stored owner id while the
        // server session is still live.
        SettingsDatabaseManager.dropAllData();
        open(null);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The condition treats "0" as the owner id read when none is stored, and waits
                // until the dashboard's lookup fills it in.
                return !"0".equals(SettingsDatabaseManager.getOwnerUserId());
            }
        });
        assertEquals(id, SettingsDatabaseManager.getOwnerUserId());

        // without a session whoami fails: the user is logged out and goes back to onboarding
        call("DELETE", "/api/v1/auth/logout", null);
        // Gives the app's shared HTTP client a new cookie store, so later calls go out without the
        // session the logout ended.
        CalnoDor.httpClient.setCookieStore(new PersistentCookieStore(RuntimeEnvironment.getApplication()));
        SettingsDatabaseManager.dropAllData();
        open(null);
        // The expected class is checked once inside nextScreen and again here against the same
        // name.
        assertEquals(OnboardingActivity.class.getName(), nextScreen(OnboardingActivity.class.getName()).getComponent().getClassName());
    }


    /**
     * Takes the next activity the dashboard started, fails unless it is the given class, and
     * returns the intent so callers can read its extras.
     */
    private Intent nextScreen(String activity) {
        Intent next = nextActivity(dashboard);
        assertEquals(activity, next.getComponent().getClassName());
        return next;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pendingRequestsShowAsCardsToAcceptOrRefuse() throws Exception {
        // Gus and Hal each post an English request. Ivy, made last, is the user who sees both as
        // pending.
        newUser("Gus", "EN", "IT");
        request("EN");
        newUser("Hal", "EN", "IT");
        request("EN");
        newUser("Ivy", "EN", "IT");
        // the pending requests are fetched when the process starts
        ((CalnoDor) RuntimeEnvironment.getApplication()).onCreate();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits for both fetched requests to be stored locally before the dashboard opens,
                // so it has two to show.
                return PendingMatchDatabaseManager.fetchAllPending().size() == 2;
            }
        });
        open(null);
        final List<PendingMatches> cards = new ArrayList<>();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Cleared on every poll, because each call of holds scans the fragments again from
                // the start.
                cards.clear();
                for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
                    if (!(fragment instanceof PendingMatches)) continue;
                    PendingMatches card = (PendingMatches) fragment;
                    // Counts a card only once its dialog exists and the sender's name has been
                    // filled in, so the list ends up holding only loaded cards.
                    if (card.getDialog() != null && ((TextView) card.getDialog().findViewById(R.id.pending_name)).getText().length() > 0)
                        cards.add(card);
                }
                return cards.size() == 2;
            }
        });
        List<String> names = new ArrayList<>();
        for (PendingMatches card : cards) {
            names.add(((TextView) card.getDialog().findViewById(R.id.pending_name)).getText().toString());
            assertEquals("Wants to speak English", ((TextView) card.getDialog().findViewById(R.id.pending_wants_to_learn)).getText().toString());
            assertEquals(1, ((Button) card.getDialog().findViewById(R.id.pending_btn_accept)).getLineCount());
            // After the first card's name is added the list size is 1, so that card is accepted
            // and the second, at size 2, is declined. This leaves one match and no pending
            // request.
            card.getDialog().findViewById(names.size() == 1 ? R.id.pending_btn_accept : R.id.pending_btn_decline).performClick();
        }
        // Sorted because the order of the cards among the fragments is not fixed.
        Collections.sort(names);
        assertEquals(Arrays.asList("Gus", "Hal"), names);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Accepting one card and declining the other must leave one stored match and an
                // empty local pending list.
                return MatchDatabaseManager.fetchNumberOfMatches() == 1 && PendingMatchDatabaseManager.fetchAllPending().isEmpty();
            }
        });
        tabs().setCurrentItem(1);
        final ListView matches = (ListView) dashboard.findViewById(R.id.matchListView);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The adapter may be unset or not yet filled when the tab first shows, so the test
                // polls until it holds exactly the one accepted match.
                return matches.getAdapter() != null && matches.getAdapter().getCount() == 1;
            }
        });
        // The server's pending list must be empty too, showing that both the accept and the
        // decline reached it.
        assertEquals(0, call("GET", "/api/v1/requests/pending", null).getJSONArray("data").length());
    }

    @Test
    public void linksAcceptARequestAndOpenARoom() throws Exception {
        String requester = newUser("Jay", "EN", "IT");
        String requestId = request("EN");
        String me = newUser("Kim", "EN", "IT");
        // A new-request link carries the language, the sender and the request id; opening it as
        // the recipient accepts the request and starts the chat with the new match's id.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mugcircle.example/letmein/new/?lang=EN&senderId=" + requester + "&requestId=" + requestId)));
        String matchId = nextScreen(ChatActivity.class.getName()).getStringExtra("matchId");

        String room = call("GET", "/api/v1/users/" + me + "/matches/" + matchId, null).getJSONObject("data").getString("roomId");
        // With the local matches gone, the room link can only be resolved by asking the server,
        // which must give back the same match id.
        MatchDatabaseManager.dropAllData();
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mugcircle.example/letmein/" + room + "/message/")));
        assertEquals(matchId, nextScreen(ChatActivity.class.getName()).getStringExtra("matchId"));
        // a link without the request's id
        dashboard.handleAppLink("https://www.mugcircle.example/letmein/new/?lang=EN&senderId=" + requester);
    }

    @Test
    public void notificationTapsOpenTheirScreens() throws Exception {
        // Max is made last and is the signed-in user; partner and other are the accepters of the
        // two direct matches he creates.
        String partner = newUser("Lou", "EN", "IT");
        String other = newUser("Nat", "EN", "IT");
        String me = newUser("Max", "EN", "IT");
        JSONObject match = call("POST", "/api/v1/matches/direct", new JSONObject().put("lang", "EN").put("accepterId", partner)).getJSONObject("data");
        JSONObject otherMatch = call("POST", "/api/v1/matches/direct", new JSONObject().put("lang", "EN").put("accepterId", other)).getJSONObject("data");

        // A request notification starts AcceptRequestActivity with its data packed in a Bundle
        // under "extras", which is where the request id is read back.
        open(new Intent().putExtra("type", "request").putExtra("partnerId", partner).putExtra("requestId", "r").putExtra("short_lang", "EN"));
        assertEquals("r", nextScreen(AcceptRequestActivity.class.getName()).getBundleExtra("extras").getString("requestId"));

        Intent accept = new Intent().putExtra("type", "accept").putExtra("partnerId", partner)
                .putExtra("matchId", match.getString("_id")).putExtra("yesPageId", match.getString("roomId"));
        // The accept notification's match id and room id (yesPageId) open the chat of that match.
        open(accept);
        assertEquals(match.getString("_id"), nextScreen(ChatActivity.class.getName()).getStringExtra("matchId"));
        // the accept notification has already saved the match: its tap opens the chat all the same
        open(accept);
        assertEquals(match.getString("_id"), nextScreen(ChatActivity.class.getName()).getStringExtra("matchId"));
        // a second accept, of a match not stored yet, reaches the open dashboard
        MatchDatabaseManager.dropMatch(otherMatch.getString("_id"));
        // newIntent delivers the notification to the activity already running, instead of building
        // a new one as open does.
        controller.newIntent(new Intent().putExtra("type", "accept").putExtra("partnerId", other)
                .putExtra("matchId", otherMatch.getString("_id")).putExtra("yesPageId", otherMatch.getString("roomId")));
        assertEquals(otherMatch.getString("_id"), nextScreen(ChatActivity.class.getName()).getStringExtra("matchId"));
        // Fetching the match again must also store its partner, so the match is saved in full, not
        // just opened.
        assertEquals(other, MatchDatabaseManager.fetchMatch(otherMatch.getString("_id")).getPartnerModel().getUserId());

        open(new Intent().putExtra("type", "chat").putExtra("partnerId", partner).putExtra("matchId", match.getString("_id")));
        assertEquals(match.getString("_id"), nextScreen(ChatActivity.class.getName()).getStringExtra("matchId"));

        // The openInMatches flag selects tab 1 both at launch and, below, when it arrives as a new
        // intent after the user moved back to tab 0.
        open(new Intent().putExtra("openInMatches", true));
        assertEquals(1, tabs().getCurrentItem());
        tabs().setCurrentItem(0);
        Intent up = new Intent(dashboard, DashBoardActivity.class).putExtra("openInMatches", true);
        controller.newIntent(up);
        assertEquals(1, tabs().getCurrentItem());

        // Play services missing, which the user can mend
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        open(accept);
        assertEquals(match.getString("_id"), nextScreen(ChatActivity.class.getName()).getStringExtra("matchId"));
    }

    @Test
    public void aLowRatingAfterAChatOpensTheFeedbackForm() throws Exception {
        newUser("Ned", "EN", "IT");
        // an install of four days that was opened six times
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).putInt("launch_times", 5).commit();
        open(null);
        // The local broadcast sent when a chat ends; the message count of 15 goes with it.
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("com.calnodor.android.FINISHED_CHATTING").putExtra("numberOfMessages", 15));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) shadowOf(rating).getView()).setRating(2);
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is now a MaterialDialog, so it is found through the generic
        // ShadowDialog rather than ShadowAlertDialog.
        MaterialDialog thanks = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thanks!", thanks.getTitleView().getText().toString());
        thanks.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the thanks dialog opens the feedback form, an AlertDialog titled "Contact
        // us".
        assertEquals("Contact us", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }
}
