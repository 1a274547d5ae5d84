/*
 * Drives the dashboard's activity feed in Robolectric against a backend seeded through REST calls.
 * The single test creates users, language requests and accepted matches in a fixed order, blocks
 * one user through a direct match, then opens DashBoardActivity and polls until the log list holds
 * the expected tiles. The tiles helper builds a fresh row per adapter position to read titles. The
 * tileOf helper lays the list out and returns a row the ListView actually holds, so clicks and
 * button positions act on real, measured children.
 */
package com.calnodor.android.Views.Fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.android.AppTest;
import com.calnodor.android.R;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.calnodor.android.Views.Activities.DashBoardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed, in a process of its own: the app reads the activity log once per process. */
public class FeedTest extends AppTest {



    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFeedShowsOthersRequestsAndAcceptsButNotBlockedUsers() throws Exception {
        // Oz and the French request posted right after Oz must both stay out of the feed, because
        // Oz is blocked further down.
        String blocked = newUser("Oz", "EN", "IT");
        request("FR");
        String requester = newUser("Pia", "EN", "IT");
        String firstRequest = request("FR");
        String quin = newUser("Quin", "EN", "IT");
        String secondRequest = request("SP");
        newUser("Tex", "EN", "IT");
        // Sent after Tex is created, so the accept tile the feed must show reads "Tex & Quin",
        // with the accepter's name first.
        call("POST", "/api/v1/matches", new JSONObject().put("senderId", quin).put("requestId", secondRequest).put("lang", "SP"));
        newUser("Rae", "EN", "IT");
        call("POST", "/api/v1/matches", new JSONObject().put("senderId", requester).put("requestId", firstRequest).put("lang", "FR"));
        // a language the app has no name or flag for
        String uma = newUser("Uma", "EN", "IT");
        // The Hindi request must still produce an "Uma" tile, and its accept tile, "Val & Uma", is
        // the row checked for a hidden right button below.
        String hindiRequest = request("HI");
        newUser("Val", "EN", "IT");
        call("POST", "/api/v1/matches", new JSONObject().put("senderId", uma).put("requestId", hindiRequest).put("lang", "HI"));
        newUser("Sol", "EN", "IT");
        // The newest user, Sol, opens a direct match with Oz and sets it to BLOCKED; the feed must
        // then leave out every tile named "Oz".
        JSONObject match = call("POST", "/api/v1/matches/direct", new JSONObject().put("accepterId", blocked)).getJSONObject("data");
        call("PUT", "/api/v1/matches/" + match.getString("_id") + "/status", new JSONObject().put("status", "BLOCKED"));

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().visible().get();
        final ListView feed = (ListView) dashboard.findViewById(R.id.log_view);
        // The feed fills asynchronously. Waiting on containsAll rather than an exact count lets
        // other entries in the log pass.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The adapter is checked for null first because tiles() dereferences it.
                return feed.getAdapter() != null && tiles(feed).containsAll(Arrays.asList("Pia", "Quin", "Rae & Pia", "Tex & Quin", "Uma", "Val & Uma"));
            }
        });
        assertTrue(!tiles(feed).contains("Oz"));
        // The inner getView builds the "Tex & Quin" row and the outer call passes it as
        // convertView for "Val & Uma". The recycled row must therefore reset its right button to
        // GONE instead of keeping the old one.
        View reused = feed.getAdapter().getView(tiles(feed).indexOf("Val & Uma"), feed.getAdapter().getView(tiles(feed).indexOf("Tex & Quin"), null, feed), feed);
        assertEquals(View.GONE, reused.findViewById(R.id.rightBtn).getVisibility());

        // First click flips the tile to its secondary container, undo brings the main container
        // back, and the third click flips it again before the speak button is read.
        View tile = tileOf(feed, "Quin");
        tile.performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tileSecondaryContainer).getVisibility());
        tile.findViewById(R.id.undoBtn).performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.tileMainContainer).getVisibility());
        tile.performClick();
        // Fetched again after a fresh layout, because the list may have rebound its rows since the
        // last lookup.
        tile = tileOf(feed, "Quin");
        Button speak = (Button) tile.findViewById(R.id.rightBtn);
        assertEquals("Speak Spanish", speak.getText().toString());
        // Left and right positions only mean something after tileOf's measure and layout pass; the
        // left button must end at or before the speak button starts.
        assertTrue(tile.findViewById(R.id.leftBtn).getRight() <= speak.getLeft());
        speak.performClick();
        assertEquals(ChatActivity.class.getName(), nextActivity(dashboard).getComponent().getClassName());
    }

    /**
     * Passing null as convertView builds every row from the adapter's own binding, independent of
     * which rows the list currently shows.
     */
    private static List<String> tiles(ListView feed) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getCount(); i++)
            names.add(((TextView) feed.getAdapter().getView(i, null, feed).findViewById(R.id.smallProfileTitle)).getText().toString());
        return names;
    }

    private static View tileOf(ListView feed, String name) {
        // An exact 320 by 8000 pixel size lays out every tile as a child. ListView creates
        // children only for rows that fit, so with a short height a tile further down would not be
        // found and the lookup would fail.
        feed.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 320, 8000);
        for (int i = 0; i < feed.getChildCount(); i++)
            if (name.contentEquals(((TextView) feed.getChildAt(i).findViewById(R.id.smallProfileTitle)).getText()))
                return feed.getChildAt(i);
        // Thrown as AssertionError so a missing tile counts as a test failure.
        throw new AssertionError(name + " has no tile");
    }
}
