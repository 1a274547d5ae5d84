/*
 * Tests two screens against the test server: choosing the languages a user wants to learn, and
 * answering a partner's request. The language test checks the local copy at once and polls the
 * server for the saved list. The request tests open AcceptRequestActivity through a helper that
 * packs the notification data into a Bundle and waits until the accept button appears. The helper
 * keeps the activity's controller in a field, so a test can destroy the screen while a reply is
 * still on its way.
 */
package com.calnodor.android.Views.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnodor.android.AppTest;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestsTest extends AppTest {

    @Test
    public void learningLanguagesAreShownChangedAndSaved() throws Exception {
        // The third argument, FR, is the language Cal learns, and it shows up preselected below.
        final String me = newUser("Cal", "EN", "FR");
        final LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class).setup().visible().get();
        final View french = languages.findViewById(R.id.flag_list_item_french);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // French becomes selected only once the screen has loaded the profile, so the test
                // polls instead of checking at once.
                return french.isSelected();
            }
        });
        french.performClick();
        // With French deselected nothing is chosen, so Back is refused with a toast and the
        // activity stays open.
        languages.onBackPressed();
        assertEquals("Select at least one language you want to speak", ShadowToast.getTextOfLatestToast());
        assertTrue(!languages.isFinishing());

        languages.findViewById(R.id.flag_list_item_german).performClick();
        languages.findViewById(R.id.flag_list_item_japanese).performClick();
        languages.findViewById(R.id.language_request_btn).performClick();
        assertTrue(languages.isFinishing());
        // The local profile takes the two new codes in this order, replacing FR.
        assertEquals(Arrays.asList("GE", "JP"), UserProfileDatabaseManager.getUserLLanguage(me));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Condition.holds cannot throw checked exceptions, so failures of the server call
                // are rethrown unchecked and fail the test.
                try {
                    // The server's profile must list exactly the two chosen languages under
                    // langs.l once the save has reached it.
                    return call("GET", "/api/v1/users/" + me, null).getJSONObject("data").getJSONObject("langs").getJSONArray("l").length() == 2;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * The controller of the last screen opened by openRequest, used to destroy it in the middle of
     * a request.
     */
    private ActivityController<AcceptRequestActivity> controller;

    private AcceptRequestActivity openRequest(String partner, String requestId, String room) {
        Bundle extras = new Bundle();
        extras.putString("type", "request");
        extras.putString("partnerId", partner);
        extras.putString("requestId", requestId);
        extras.putString("yesPageId", room);
        extras.putString("short_lang", "EN");
        extras.putString("long_lang", "English");
        // The screen reads its data from the Bundle under "extras", as a request notification
        // delivers it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcceptRequestActivity.class).putExtra("extras", extras);
        controller = Robolectric.buildActivity(AcceptRequestActivity.class, intent);
        final AcceptRequestActivity screen = controller.setup().visible().get();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The accept button becomes visible only after the screen has loaded, so clicks
                // made before that point would not reach it.
                return screen.findViewById(R.id.accept_chat).getVisibility() == View.VISIBLE;
            }
        });
        return screen;
    }

    @Test
    public void aRequestIsAcceptedIntoAChatOrRefused() throws Exception {
        String partner = newUser("Dot", "IT", "EN");
        // Dot, the signed-in user at this point, posts an English request; its id and room are
        // what the notification data carries.
        JSONObject request = call("POST", "/api/v1/request", new JSONObject().put("lang", "EN")).getJSONObject("data");
        String requestId = request.getString("_id");
        String room = request.getString("roomId");
        // Eve becomes the user answering Dot's request.
        newUser("Eve", "EN", "IT");

        AcceptRequestActivity screen = openRequest(partner, requestId, room);
        assertEquals("Dot", ((TextView) screen.findViewById(R.id.text_view_partner_first_name_accept)).getText().toString());
        assertEquals("wants to speak English with you", ((TextView) screen.findViewById(R.id.textView_summary_of_the_partner)).getText().toString());
        screen.findViewById(R.id.accept_chat).performClick();
        String matchId = nextActivity(screen).getStringExtra("matchId");

        // accepted already: the server answers 204 and the chat of that room opens
        screen = openRequest(partner, requestId, room);
        screen.findViewById(R.id.accept_chat).performClick();
        assertEquals(matchId, nextActivity(screen).getStringExtra("matchId"));

        screen = openRequest(partner, requestId, room);
        // Refusing closes the screen.
        screen.findViewById(R.id.refuse_chat).performClick();
        assertTrue(screen.isFinishing());

        // someone else tries it, and leaves before the refusal comes
        newUser("Fay", "EN", "IT");
        screen = openRequest(partner, requestId, room);
        screen.findViewById(R.id.accept_chat).performClick();
        // The screen is destroyed before the server's refusal arrives; the error toast must still
        // appear without a crash.
        controller.pause().stop().destroy();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "Sorry, an error occurred".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
