/*
 * Tests ChatActivity against the Firebase database and the REST backend, with the test writing and
 * reading the same database paths the partner's device would. openChat creates a match between Gia
 * and Hugo, pushes any history into chats/<room>/messages, launches the activity with the match id
 * and waits for the action-bar title. The waitFor helpers then poll the message list or the
 * subtitle, because database listeners deliver data asynchronously. The partner, room, controller
 * and chat fields are set by openChat and read afterwards, so tests that use them must call it
 * first; a second call replaces all four.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calnodor.android.Adapters.ChatArrayAdapter;
import com.calnodor.android.AppTest;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.ChatMessage;
import com.calnodor.android.Utils.DateSeparator;
import com.calnodor.android.Utils.TextMessage;
import com.calnodor.android.Views.Activities.ChatActivity;
import com.calnodor.android.Views.Activities.UserProfileActivity;
import com.firebase.client.Firebase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner's side is another device: the test writes and reads the database as it would. */
public class ChatTest extends AppTest {

    /**
     * Partner's user id and the match's room id, used to build the database paths each test writes
     * and checks.
     */
    private String partner;
    private String room;
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    /**
     * Rooted at AppConfig.FIREBASE_URL. A path containing slashes addresses nested children in one
     * call.
     */
    private Firebase firebase(String path) {
        return new Firebase(AppConfig.FIREBASE_URL).child(path);
    }

    /**
     * Builds the nested shape meta{senderId, timestamp} plus content{text} that every seeded or
     * partner message in these tests uses.
     */
    private static Map<String, Object> message(String sender, String text, long time) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("senderId", sender);
        meta.put("timestamp", time);
        Map<String, Object> content = new HashMap<>();
        content.put("text", text);
        Map<String, Object> message = new HashMap<>();
        message.put("meta", meta);
        message.put("content", content);
        return message;
    }

    /** A match with Gia, who speaks Italian and learns English; the chat of the signed-in user. */
    private void openChat(String... history) throws Exception {
        // Gia knows Italian and learns English. The match names her as the accepter in Italian,
        // and its roomId locates the chat in the database.
        partner = newUser("Gia", "IT", "EN");
        String me = newUser("Hugo", "EN", "IT");
        JSONObject match = call("POST", "/api/v1/matches/direct", new JSONObject().put("lang", "IT").put("accepterId", partner)).getJSONObject("data");
        room = match.getString("roomId");
        // Milliseconds in one day.
        long day = 24 * 3600 * 1000L;
        for (int i = 0; i < history.length; i++)
            firebase("chats/" + room + "/messages").push().setValue(message(i % 2 == 0 ? partner : me, history[i], System.currentTimeMillis() - (2 - i / 2) * day));
        controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("matchId", match.getString("_id")));
        chat = controller.setup().visible().get();
        // Waiting for the partner's name in the title means the match and profile have loaded
        // before any assertion runs.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "Gia".contentEquals(chat.getActionBar().getTitle());
            }
        });
    }

    private ListView messages() {
        return (ListView) chat.findViewById(R.id.listView);
    }

    /**
     * The count includes DateSeparator rows, so four messages over two days make six items.
     */
    private void waitForMessages(final int count) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return messages().getAdapter() != null && messages().getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Compares only the last item's content, so the wait also passes messages that arrived
     * earlier.
     */
    private void waitForLastMessage(final String text) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                ListView list = messages();
                return list.getAdapter() != null && list.getAdapter().getCount() > 0
                        && text.equals(((ChatMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getMessageContent());
            }
        });
    }

    private void waitForSubtitle(final String subtitle) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // String.valueOf turns a not-yet-set subtitle into the text "null" rather than
                // throwing.
                return subtitle.contentEquals(String.valueOf(chat.getActionBar().getSubtitle()));
            }
        });
    }

    @Test
    public void aChatShowsEarlierMessagesByDayOrTheIntroCard() throws Exception {
        openChat("Ciao", "Hello", "Come stai?", "Fine, thanks");
        // Items 0 and 3 are the separators for the two days; 1 is the first message and 5 is the
        // last.
        waitForMessages(6);
        assertTrue(messages().getAdapter().getItem(0) instanceof DateSeparator);
        assertEquals("Ciao", ((TextMessage) messages().getAdapter().getItem(1)).getMessageContent());
        assertTrue(messages().getAdapter().getItem(3) instanceof DateSeparator);
        assertEquals("Fine, thanks", ((TextMessage) messages().getAdapter().getItem(5)).getMessageContent());

        // A chat with no history uses new users and a new room, and must show the empty view with
        // an intro line built from Gia's name and the language she is learning.
        openChat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.empty).getVisibility());
        assertEquals("Hi! I'm Gia and I'm learning English", ((TextView) chat.findViewById(R.id.mssage)).getText().toString());
    }

    @Test
    public void aSlowOwnProfileLookupDoesNotHoldTheScreen() throws Exception {
        newUser("Ines", "EN", "IT");
        final CountDownLatch slow = new CountDownLatch(1);
        // The latch holds AsyncTask's serial executor for up to three seconds, so anything the
        // adapter queues there waits behind it. The adapter constructor must still return within
        // one second.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    slow.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        long start = System.currentTimeMillis();
        new ChatArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.message_me, new ArrayList<ChatMessage>(), null);
        assertTrue(System.currentTimeMillis() - start < 1000);
        // Releases the executor so later work does not sit out the remaining wait.
        slow.countDown();
    }

    @Test
    public void aSentMessageReachesTheRoomAndNotifiesAnAbsentPartner() throws Exception {
        openChat("Ciao");
        waitForMessages(2);
        EditText input = (EditText) chat.findViewById(R.id.chatTextEdit);
        // Sending with empty input first: the count of two stored messages below shows that this
        // click wrote nothing.
        chat.findViewById(R.id.sendbutton).performClick();
        input.setText("Buongiorno");
        chat.findViewById(R.id.sendbutton).performClick();
        waitForLastMessage("Buongiorno");
        // Two stored messages: the seeded "Ciao" and "Buongiorno".
        assertEquals(2, valueOf("chats/" + room + "/messages").size());
        // With the partner absent, sending also writes a notification under her yes_message node;
        // the first entry's content must carry the text.
        Map<String, Object> notification = (Map<String, Object>) valueOf("groups/users/" + partner + "/notifications/yes_message").values().iterator().next();
        assertEquals("Buongiorno", ((Map<String, Object>) notification.get("content")).get("message"));

        // A value under the room's online node marks Gia present. The next message must then add
        // no notification, so the count stays at one.
        firebase("groups/yes/" + room + "/online/" + partner).push().setValue("here");
        waitForSubtitle("online");
        input.setText("Ci sei?");
        chat.findViewById(R.id.sendbutton).performClick();
        waitForLastMessage("Ci sei?");
        assertEquals(1, valueOf("groups/users/" + partner + "/notifications/yes_message").size());
    }

    @Test
    public void thePartnersTypingAndPresenceShowUnderTheName() throws Exception {
        openChat("Ciao");
        // Presence comes from groups/online and typing from the room's typing flag. The subtitle
        // shows "typing..." while the flag is true and falls back to "online" once it is false.
        firebase("groups/online/" + partner).setValue(new HashMap<String, Object>() {{ put("id", partner); }});
        firebase("groups/yes/" + room + "/typing/" + partner).setValue(true);
        waitForSubtitle("typing...");
        firebase("groups/yes/" + room + "/typing/" + partner).setValue(false);
        waitForSubtitle("online");
    }

    @Test
    public void aBlockedRoomTakesNoInputAndBlockLeavesTheChat() throws Exception {
        openChat("Ciao");
        // Calls the chat fragment's menu handler directly with a fake item instead of opening the
        // options menu.
        chat.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.block_chat));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the block finishes the activity at once. The wait then requires the input to
        // be disabled and the title to carry the "(Blocked)" suffix.
        assertTrue(chat.isFinishing());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !chat.findViewById(R.id.chatTextEdit).isEnabled() && chat.getActionBar().getTitle().toString().equals("Gia (Blocked)");
            }
        });
    }

    @Test
    public void aMessageIsCopied() throws Exception {
        openChat("Ciao", "Hello");
        waitForMessages(3);
        // Both messages share a day, so position 0 is the separator, 1 is "Ciao" and 2 is "Hello".
        messages().getOnItemLongClickListener().onItemLongClick(messages(), null, 2, 0);
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The first entry of the long-press menu copies the message text to the clipboard.
        shadowOf(menu).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void closingTheChatCountsItsMessages() throws Exception {
        openChat("Ciao");
        // -1 means no broadcast arrived. An array is used because the anonymous receiver cannot
        // reassign a local.
        final int[] sent = {-1};
        LocalBroadcastManager.getInstance(chat).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent[0] = intent.getIntExtra("numberOfMessages", -1);
            }
        }, new IntentFilter("com.calnodor.android.FINISHED_CHATTING"));
        ((EditText) chat.findViewById(R.id.chatTextEdit)).setText("Ciao!");
        // The broadcast must report 1, the message sent here, not the seeded "Ciao".
        chat.findViewById(R.id.sendbutton).performClick();
        // Kept so it can still be read after the activity is destroyed.
        ListAdapter adapter = messages().getAdapter();
        controller.pause().stop().destroy();
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before reading
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent[0]);

        // the closed chat no longer follows the room
        int shown = adapter.getCount();
        firebase("chats/" + room + "/messages").push().setValue(message(partner, "Ci sei?", System.currentTimeMillis()));
        // Three stored messages ("Ciao", "Ciao!" and "Ci sei?") prove the partner's new message
        // reached the database before the adapter is checked for growth.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return valueOf("chats/" + room + "/messages").size() == 3;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, adapter.getCount());
    }

    @Test
    public void thePartnersProfileOpensFromTheMenu() throws Exception {
        openChat("Ciao");
        // The profile menu item must start UserProfileActivity with the partner's id as the userId
        // extra.
        chat.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.user_profile));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(partner, intent.getStringExtra("userId"));
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().visible().get();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "Gia".contentEquals(((TextView) profile.findViewById(R.id.top_profile_textview)).getText());
            }
        });
        assertEquals("Rome, Italy", ((TextView) profile.findViewById(R.id.profile_location_value)).getText().toString());
        // Known and learned languages follow Gia's IT and EN from openChat.
        assertEquals("Italian", ((TextView) profile.findViewById(R.id.profile_klanguages_value)).getText().toString());
        assertEquals("English", ((TextView) profile.findViewById(R.id.profile_llanguages_value)).getText().toString());
    }
}
