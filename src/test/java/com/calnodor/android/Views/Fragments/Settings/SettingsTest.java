/*
 * Drives the settings and analytics screens under Robolectric for a newly created user, then
 * checks the results in the local database managers and in the server profile read back through
 * call. openSettings must run first, because it creates the user and fills me, settings and
 * controller, which fragment, profile, editProfile and pickPhoto all read. Each later openSettings
 * or editProfile makes another user and activity and overwrites those fields. Results that arrive
 * later are awaited with waitUntil conditions, and these wrap checked exceptions because holds
 * declares none.
 */
package com.calnodor.android.Views.Fragments.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnodor.android.AppTest;
import com.calnodor.android.CalnoDor;
import com.calnodor.android.Database.SyncAdapter.SyncAdapter;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Database.Managers.UserProfileDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Activities.AnalyticActivity;
import com.calnodor.android.Views.Activities.OnboardingActivity;
import com.calnodor.android.Views.Activities.SettingsActivity;
import com.firebase.client.Firebase;

import jack.fillinggauge.Views.Gauge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the Bitmap drawing and PNG compression in pickPhoto run real graphics
 * code instead of Robolectric's legacy bitmap shadows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTest {

    private String me;
    private SettingsActivity settings;
    /**
     * Kept so a test can drive the lifecycle itself, as the photo test does to destroy the screen
     * right after a pick.
     */
    private ActivityController<SettingsActivity> controller;

    /**
     * The fragment extra picks the page as the tests use it: 0 the profile, 1 the notification
     * switches with logout, 2 the about page. setup runs create, start and resume, and the looper
     * idle then runs tasks those steps posted before the test touches any view.
     */
    private void openSettings(int fragment) throws Exception {
        me = newUser("Ines", "EN", "IT");
        controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("fragment", fragment));
        settings = controller.setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the page on screen is the first fragment the support manager holds.
     */
    private Fragment fragment() {
        return settings.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Reads the server's copy of the user, not the local database; getJSONObject throws when the
     * response has no data object, and the wait loops turn that into a RuntimeException.
     */
    private JSONObject profile() throws Exception {
        return call("GET", "/api/v1/users/" + me, null).getJSONObject("data");
    }

    private void editProfile() throws Exception {
        openSettings(0);
        final EditText name = (EditText) settings.findViewById(R.id.profile_name_model);
        // The name is filled after setup, so the test waits for the name given to newUser before
        // checking that the field starts read-only.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "Ines".contentEquals(name.getText());
            }
        });
        assertTrue(!name.isEnabled());
        fragment().onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        assertTrue(name.isEnabled());
        // Masking keeps only the class bits, so a text field that also carries flags such as
        // capitalisation still passes.
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void theProfileIsEditedAndSaved() throws Exception {
        editProfile();
        final EditText name = (EditText) settings.findViewById(R.id.profile_name_model);
        name.requestFocus();
        name.setText("Irène");
        final EditText city = (EditText) settings.findViewById(R.id.profile_location_model);
        city.requestFocus();
        city.setText("Lis");
        final ListView hints = (ListView) settings.findViewById(R.id.profile_location_hint_model);
        // Typing into the city field fills the hint list later, so the first entry is clicked only
        // once the list has one.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return hints.getCount() > 0;
            }
        });
        hints.performItemClick(null, 0, 0);
        settings.findViewById(R.id.profile_learning_languages_model).performClick();
        AlertDialog languages = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // PT is picked by its position in AppConfig.LANGUAGES_LIST, so the dialog's items must
        // follow that list's order.
        languages.getListView().performItemClick(null, AppConfig.LANGUAGES_LIST.indexOf("PT"), 0);
        languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The local database holds the edits straight after the clicks, while the server copy is
        // polled below; picking the hint stored the full place rather than the typed "Lis".
        assertEquals("Irène", UserProfileDatabaseManager.getUserFirstName(me));
        assertEquals("Lisbon,Lisbon,Portugal", UserProfileDatabaseManager.getUserLocation(me));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                try {
                    JSONObject profile = profile();
                    // Two entries in langs.l means PT was added to the one language already there.
                    return profile.getJSONObject("profile").getString("firstName").equals("Irène")
                            && profile.getJSONObject("profile").getString("city").equals("Lisbon,Lisbon,Portugal")
                            && profile.getJSONObject("langs").getJSONArray("l").length() == 2;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // on a profile that is up to date, a refused change is undone by the next sync
        sync();
        // Ending the server session makes the server refuse the next change.
        call("DELETE", "/api/v1/auth/logout", null);
        name.requestFocus();
        name.setText("Ivo");
        city.requestFocus();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Each poll runs a new sync pass until one has put the server's name back.
                sync();
                return "Irène".equals(UserProfileDatabaseManager.getUserFirstName(me));
            }
        });
    }

    /**
     * Calls the adapter's sync directly on the calling thread with the app's account, empty
     * extras, no provider client and a fresh SyncResult, so no system sync scheduling is involved.
     */
    private static void sync() {
        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(CalnoDor.getmAccount(), new Bundle(), CalnoDor.AUTHORITY, null, new SyncResult());
    }

    @Test
    public void aPickedPhotoIsUploadedInThreeSizes() throws Exception {
        editProfile();
        pickPhoto();
        // The test treats a thumbnail URL containing /s3/ as the sign that the upload went
        // through; small and standard are then checked against the user's own folder.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                try {
                    return profile().getJSONObject("profile").getJSONObject("img").getJSONObject("me").getString("thumb").contains("/s3/");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        JSONObject images = profile().getJSONObject("profile").getJSONObject("img").getJSONObject("me");
        assertTrue(images.getString("small").contains("/s3/users/" + me + "/small"));
        assertTrue(images.getString("standard").contains("/s3/users/" + me + "/standard"));

        // a photo picked just before leaving the screen
        pickPhoto();
        // Tears the screen down right after the pick; the sleep and the looper idle let callbacks
        // that arrive after destroy run, so the test fails if they throw.
        controller.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // the upload can't start when the server refuses
        editProfile();
        call("DELETE", "/api/v1/auth/logout", null);
        pickPhoto();
        // With the session gone, the failure shows only as a toast, whose text is polled.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "There was a problem uploading your photo, try again later".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private void pickPhoto() {
        settings.findViewById(R.id.profile_avatar_model).performClick();
        // This chooser is the support library's AlertDialog, unlike the platform one the languages
        // dialog uses, so the cast must match.
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 is the choice that starts a gallery pick, as the ACTION_PICK check confirms.
        choice.getListView().performItemClick(null, 0, 0);
        // Taking the recorded start removes it, so a later pick finds its own intent.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery hands back a picture
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // An 800 by 600 solid red image becomes the picture the gallery returns; quality 100 has
        // no effect on PNG, which is lossless.
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier builds a new stream over the same bytes on every open, so the app can read
        // the Uri more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with this Uri to the activity's result handling, as the gallery
        // would.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void notificationSwitchesAreStoredAndLogoutLeaves() throws Exception {
        openSettings(1);
        CheckBox chat = (CheckBox) settings.findViewById(R.id.second_check_box);
        // The switch starts from the stored setting, and a click changes the database at once,
        // with no wait.
        assertEquals(SettingsDatabaseManager.areChatNotificationEnabled(), chat.isChecked());
        boolean before = chat.isChecked();
        chat.performClick();
        assertEquals(!before, SettingsDatabaseManager.areChatNotificationEnabled());
        CheckBox activation = (CheckBox) settings.findViewById(R.id.fourth_check_box);
        activation.performClick();
        assertEquals(activation.isChecked(), SettingsDatabaseManager.areActivationNotificationEnabled());

        settings.findViewById(R.id.logout_button).performClick();
        // Logout starts the onboarding screen at once, while the reset of the owner id to "0" is
        // awaited.
        assertEquals(OnboardingActivity.class.getName(), nextActivity(settings).getComponent().getClassName());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return "0".equals(SettingsDatabaseManager.getOwnerUserId());
            }
        });
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        openSettings(2);
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.appVersionTextView)).getText().toString());
    }

    @Test
    public void analyticsFillTheGaugesFromTheScores() throws Exception {
        me = newUser("Jon", "EN", "IT");
        // The score is written to Firebase before the activity starts, and the gauge is polled
        // because it fills only once that value comes back.
        new Firebase(AppConfig.FIREBASE_URL).child("insights/globalScore/" + me + "/karma").setValue(250);
        final AnalyticActivity analytics = Robolectric.buildActivity(AnalyticActivity.class).setup().visible().get();
        final Gauge karma = (Gauge) analytics.findViewById(R.id.karmaGauge);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return karma.getFilling() > 0;
            }
        });
        // 250 points: level 1, whose 300 points run from 100 to 400
        assertEquals(0.5f, karma.getFilling(), 0.001f);
        // getFilling divides current by max points, so the 0.5 above means the activity set 150 of
        // 300; a filling of exactly zero here comes from zero current points or a max of zero or
        // less.
        assertEquals(0f, ((Gauge) analytics.findViewById(R.id.progressGauge)).getFilling(), 0f);
    }
}
