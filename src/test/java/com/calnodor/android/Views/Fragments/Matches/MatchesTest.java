/*
 * Tests the matches tab: the list loaded from the backend and Firebase, its local copy in
 * MatchDatabaseManager, single-match fetches, MatchListAdapter's sort order, parceling,
 * suggestions, blocking and the share tile. openMatches builds the dashboard, switches the pager
 * to the matches page and waits for an exact row count. fragment() finds MatchListFragment among
 * the wrapper's child fragments so that its context-menu handler can be called directly. say
 * writes a chat message straight to Firebase, and waitForStoredMessage polls the local store,
 * because last messages sync asynchronously.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.android.Adapters.MatchListAdapter;
import com.calnodor.android.AppTest;
import com.calnodor.android.Database.Managers.MatchDatabaseManager;
import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Providers.MatchListProvider;
import com.calnodor.android.Providers.UserProfileProvider;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.calnodor.android.Views.Activities.DashBoardActivity;
import com.firebase.client.Firebase;
import com.firebase.client.ServerValue;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchesTest extends AppTest {

    /**
     * Set by each openMatches call; a later call replaces both.
     */
    private DashBoardActivity dashboard;
    private ActivityController<DashBoardActivity> controller;

    /** The dashboard on its matches tab, once the list has loaded. */
    private ListView openMatches(final int count) {
        controller = Robolectric.buildActivity(DashBoardActivity.class);
        dashboard = controller.setup().visible().get();
        ((ViewPager) dashboard.findViewById(R.id.swipe_wrap)).setCurrentItem(1);
        final ListView list = (ListView) dashboard.findViewById(R.id.matchListView);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    /** The tabs are fragments of the dashboard's wrapper. */
    private MatchListFragment fragment() {
        // The tabs sit in the child manager of the fragment tagged "DashboardWrapper", not in the
        // activity's own manager.
        for (Fragment fragment : dashboard.getSupportFragmentManager().findFragmentByTag("DashboardWrapper").getChildFragmentManager().getFragments())
            if (fragment instanceof MatchListFragment) return (MatchListFragment) fragment;
        throw new AssertionError("no match list");
    }

    private static JSONObject directMatch(String partner) throws Exception {
        return call("POST", "/api/v1/matches/direct", new JSONObject().put("lang", "EN").put("accepterId", partner)).getJSONObject("data");
    }

    @Test
    public void aFullSyncFillsTheListAndALaterOpenReadsItLocally() throws Exception {
        String first = newUser("Ugo", "EN", "IT");
        String second = newUser("Vic", "EN", "IT");
        newUser("Wes", "IT", "EN");
        // Two direct matches: one gets a text message and the other an image-only one.
        JSONObject match = directMatch(first);
        say(match, "Ciao");
        // a message with no text, such as a picture
        say(directMatch(second), null);

        ListView list = openMatches(2);
        String names = "";
        for (int i = 0; i < 2; i++)
            names += ((MatchModel) list.getAdapter().getItem(i)).getPartnerModel().getUserFirstName();
        assertTrue(names.contains("Ugo") && names.contains("Vic"));
        // Waits until "Ciao" is in the local store before finishing, so the second open can read
        // it from there.
        waitForStoredMessage("Ciao");

        // On the second open, the row without a stored text must fall back to "Hi! Let's chat".
        dashboard.finish();
        list = openMatches(2);
        String lastMessages = "";
        for (int i = 0; i < 2; i++)
            lastMessages += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.matchListLastMsgTxt)).getText();
        assertTrue(lastMessages.contains("Ciao") && lastMessages.contains("Hi! Let's chat"));
        // the row of the greeting reuses the row that showed a date
        int greeting = ((MatchModel) list.getAdapter().getItem(0)).getLastMessage() == null ? 0 : 1;
        // The other row is built first and passed as convertView. The greeting row must clear the
        // date that row showed, leaving "".
        View row = list.getAdapter().getView(greeting, list.getAdapter().getView(1 - greeting, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.matchListLastDateTxt)).getText().toString());
    }

    /**
     * ServerValue.TIMESTAMP lets the server fill in the time. A null text writes an "image" key
     * instead of "text", standing for a picture.
     */
    private static void say(JSONObject match, final String text) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("meta", new HashMap<String, Object>() {{ put("senderId", "x"); put("timestamp", ServerValue.TIMESTAMP); }});
        // The double-brace maps are anonymous subclasses that capture text, which is why the
        // parameter is final.
        message.put("content", new HashMap<String, Object>() {{ put(text == null ? "image" : "text", text == null ? "photo.png" : text); }});
        new Firebase(AppConfig.FIREBASE_URL).child("chats").child(match.getString("roomId")).child("messages").push().setValue(message);
    }

    private static void waitForStoredMessage(final String text) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                for (MatchModel stored : MatchDatabaseManager.fetchAllMatches())
                    if (text.equals(stored.getLastMessage())) return true;
                return false;
            }
        });
    }

    @Test
    public void aMatchFetchedAloneKeepsItsLastMessage() throws Exception {
        String partner = newUser("Cid", "EN", "IT");
        newUser("Dov", "IT", "EN");
        JSONObject match = directMatch(partner);
        say(match, "Ciao");
        // First fetched by match id, then the local row is dropped and the match is fetched again
        // by room id. Each path must store the newest message, "Ciao" and then "Hello".
        MatchListProvider.fetchSingleMatch(match.getString("_id"));
        waitForStoredMessage("Ciao");

        MatchDatabaseManager.dropMatch(match.getString("_id"));
        say(match, "Hello");
        MatchListProvider.fetchSingleMatchByRoomId(match.getString("roomId"));
        waitForStoredMessage("Hello");
    }

    @Test
    public void manyMatchesFromTheSameSecondsSortNewestFirst() {
        MatchListAdapter adapter = new MatchListAdapter(RuntimeEnvironment.getApplication());
        List<MatchModel> matches = new ArrayList<>();
        // The fixed seed makes the draw repeatable: 32 matches spread over only three distinct
        // times, so most of them tie.
        Random seconds = new Random(1);
        for (int i = 0; i < 32; i++) {
            MatchModel match = new MatchModel();
            // nextInt(3) gives 0 to 2, so dates are 1000, 2000 or 3000 ms.
            match.setLastMessageDate(new DateTime(1000L * (1 + seconds.nextInt(3))));
            matches.add(match);
        }
        adapter.addList(matches);
        // Newest first: 3000 ms at the top and 1000 ms at the bottom, which holds because the
        // seeded draw includes both values.
        assertEquals(3000L, adapter.getItem(0).getLastMessageDate().getMillis());
        assertEquals(1000L, adapter.getItem(31).getLastMessageDate().getMillis());
    }

    @Test
    public void aMatchTravelsInAParcelWithItsPartner() throws Exception {
        String partner = newUser("Eda", "EN", "IT");
        MatchModel match = new MatchModel();
        match.setMatchId("m1");
        match.setLastMessageDate(new DateTime());
        // The partner model is nested inside the match and must survive the round trip.
        match.setPartnerModel(UserProfileProvider.getGhostProfile(partner));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(match, 0);
        // Rewinds to the start before reading back what was just written.
        parcel.setDataPosition(0);
        MatchModel read = parcel.readParcelable(MatchModel.class.getClassLoader());
        assertEquals("Eda", read.getPartnerModel().getUserFirstName());
    }

    @Test
    public void suggestionsOpenADirectMatch() throws Exception {
        newUser("Xia", "JP", "EN");
        newUser("Yan", "FR", "JP");
        openMatches(0);
        final ListView suggestions = (ListView) dashboard.findViewById(R.id.match_suggested_list_view);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0;
            }
        });
        // Taps the first suggestion with a null view, which must open a chat for a direct match.
        suggestions.performItemClick(null, 0, 0);
        Intent chat = nextActivity(dashboard);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        // a tap, and the user leaves before the answer
        suggestions.performItemClick(null, 0, 0);
        // A second tap and an immediate destroy. The sleep and idle let the pending answer arrive
        // after the activity is gone; the test passes if nothing throws.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blockingAMatchRemovesItAndBlacklistsBothWays() throws Exception {
        String partner = newUser("Zed", "EN", "IT");
        // The own account is signed in by email rather than with newUser, so the same credentials
        // can sign in again after the logout below.
        String myEmail = uniqueEmail("Abe");
        final String me = signIn(myEmail, "password1");
        completeProfile(me, "Abe", "IT", "EN");
        directMatch(partner);
        final ListView list = openMatches(1);
        // The context-menu handler reads the row position from getMenuInfo, so the fake item
        // reports position 0.
        RoboMenuItem block = new RoboMenuItem(R.id.menu_context_match_block) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        };
        // a refused block keeps the match
        call("DELETE", "/api/v1/auth/logout", null);
        fragment().onContextItemSelected(block);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getCount() == 1 && MatchDatabaseManager.fetchNumberOfMatches() == 1;
            }
        });
        // Signed in again, the block removes the row and the stored match at once, with no wait.
        signIn(myEmail, "password1");
        fragment().onContextItemSelected(block);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, MatchDatabaseManager.fetchNumberOfMatches());
        // The blacklist updates asynchronously. Own blockedUserIds is polled until it holds one
        // id, and then the partner's blockedbyUserIds must list this user.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                try {
                    return call("GET", "/api/v1/users/" + me + "/blacklist", null).getJSONObject("data").getJSONArray("blockedUserIds").length() == 1;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(me, call("GET", "/api/v1/users/" + partner + "/blacklist", null).getJSONObject("data").getJSONArray("blockedbyUserIds").getString(0));
    }

    @Test
    public void theShareTileGoesToMessenger() throws Exception {
        newUser("Bea", "FR", "EN");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's gallery keeps the tile
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        openMatches(0);
        dashboard.findViewById(R.id.match_referal).performClick();
        Intent share = nextActivity(dashboard);
        // The share click must lead to a store details URI for the messenger package.
        assertEquals("market://details?id=com.facebook.orca", share.getDataString());
    }
}
