/*
 * Tests RegistrationActivity, a wizard whose pager goes from the name page (0) to the location
 * page (1) to the languages page (2). openForEmail signs in a new email account and opens the
 * wizard for it; Facebook-source intents are built inside the tests. enterName, pickCity and
 * chooseNativeLanguage each fill one page and then idle the main looper, so page() and toasts
 * reflect the result. Finishing the last page must start DashBoardActivity, and the saved profile
 * is then checked through the backend.
 */
package com.calnodor.android.Views.Fragments.Registration;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calnodor.android.AppTest;
import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.R;
import com.calnodor.android.Receivers.CampaignTrackingReceiver;
import com.calnodor.android.Views.Activities.DashBoardActivity;
import com.calnodor.android.Widgets.AdvancedViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {

    /**
     * Replaced each time a test builds a new wizard.
     */
    private RegistrationActivity wizard;

    /** The wizard as the email login opens it for a new account. */
    private void openForEmail() throws Exception {
        // A unique address per run keeps the sign-in from colliding with earlier accounts.
        String email = uniqueEmail("wizard");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("userId", signIn(email, "password1")).putExtra("source", "email")
                .putExtra("hasFacebookEmail", true).putExtra("userEmail", email);
        wizard = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().visible().get();
    }

    private int page() {
        return ((AdvancedViewPager) wizard.findViewById(R.id.pager)).getCurrentItem();
    }

    private void enterName(String name, String email) {
        ((EditText) wizard.findViewById(R.id.register_name)).setText(name);
        ((EditText) wizard.findViewById(R.id.register_email)).setText(email);
        wizard.findViewById(R.id.subbt).performClick();
        // Lets posted work, such as the page change and toast, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickCity(String typed) {
        EditText city = (EditText) wizard.findViewById(R.id.profile_location_edit);
        // the user taps the field; Robolectric's activity reports focus only when told
        city.requestFocus();
        shadowOf(wizard).setCurrentFocus(city);
        city.setText(typed);
        final ListView hints = (ListView) wizard.findViewById(R.id.profile_location_list);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The city search answers asynchronously, so the wait requires a visible and
                // non-empty hint list.
                return hints.getVisibility() == View.VISIBLE && hints.getCount() > 0;
            }
        });
        // Picks the first hint, which fills the field and moves to the next page.
        hints.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseNativeLanguage(int position) {
        wizard.findViewById(R.id.q1spin_languageknown).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Selects the row at the given position, then confirms with the positive button.
        dialog.getListView().performItemClick(null, position, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNamePageNeedsANameAndAValidEmail() throws Exception {
        openForEmail();
        // An empty name shows a toast and keeps the pager on page 0.
        enterName("", "");
        assertEquals("Enter a valid name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page());
        enterName("ada", "");
        assertEquals(1, page());
        // The stored first name is capitalized, so "ada" becomes "Ada".
        assertEquals("Ada", wizard.getNewUsermodel().getUserFirstName());

        // A Facebook signup without a Facebook email must require a valid email on the name page.
        Intent facebook = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("source", "facebook").putExtra("token", "t").putExtra("hasFacebookEmail", false);
        wizard = Robolectric.buildActivity(RegistrationActivity.class, facebook).setup().visible().get();
        enterName("Bo", "not-an-email");
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page());

        // turning the device keeps asking for the email
        wizard = Robolectric.buildActivity(RegistrationActivity.class, facebook).setup().visible().recreate().get();
        enterName("Bo", "");
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page());
    }

    @Test
    public void theLocationPageSearchesAndSetsTheCity() throws Exception {
        openForEmail();
        enterName("Ada", "");
        EditText city = (EditText) wizard.findViewById(R.id.profile_location_edit);
        final ListView hints = (ListView) wizard.findViewById(R.id.profile_location_list);
        // A partial name shows hints; text that matches nothing must hide the list and empty it.
        city.setText("Rom");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return hints.getVisibility() == View.VISIBLE;
            }
        });
        city.setText("Xyzzy");
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return hints.getVisibility() == View.GONE && hints.getCount() == 0;
            }
        });
        pickCity("Mil");
        // The chosen hint sets the full "city,region,country" string in both the field and the new
        // user model.
        assertEquals("Milan,Lombardy,Italy", city.getText().toString());
        assertEquals("Milan,Lombardy,Italy", wizard.getNewUsermodel().getUserLocation());
        assertEquals(2, page());
    }

    @Test
    public void theLanguagesPageCompletesTheProfile() throws Exception {
        openForEmail();
        String userId = SettingsDatabaseManager.getOwnerUserId();
        enterName("Zoë", "");
        pickCity("Tur");
        // Position 2 in the language dialog must map to code IT, as the saved profile shows below.
        chooseNativeLanguage(2);
        assertEquals(DashBoardActivity.class.getName(), nextActivity(wizard).getComponent().getClassName());

        JSONObject user = call("GET", "/api/v1/users/" + userId, null).getJSONObject("data");
        assertEquals("Zoë", user.getJSONObject("profile").getString("firstName"));
        assertEquals("Turin,Piedmont,Italy", user.getJSONObject("profile").getString("city"));
        assertEquals("IT", user.getJSONObject("langs").getJSONArray("k").getJSONObject(0).getString("code"));
        // The owner's id must also be written to the "CalnoDor" shared preferences.
        assertEquals(userId, wizard.getSharedPreferences("CalnoDor", 0).getString("userId", null));
    }

    @Test
    public void aFacebookSignupOpensTheAccountWithTheReferrer() throws Exception {
        // Sends the install-referrer broadcast with a URL-encoded referrer; the account must then
        // store the decoded value in tagref.
        new CampaignTrackingReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dfriend"));
        Intent facebook = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class)
                .putExtra("source", "facebook").putExtra("token", "wizard-token-" + System.nanoTime()).putExtra("hasFacebookEmail", false);
        wizard = Robolectric.buildActivity(RegistrationActivity.class, facebook).setup().visible().get();
        enterName("Cleo", uniqueEmail("cleo"));
        pickCity("Ber");
        chooseNativeLanguage(1);
        assertEquals(DashBoardActivity.class.getName(), nextActivity(wizard).getComponent().getClassName());
        JSONObject user = call("GET", "/api/v1/users/" + SettingsDatabaseManager.getOwnerUserId(), null).getJSONObject("data");
        assertEquals("utm_source=friend", user.getString("tagref"));
        assertEquals("Berlin,Land Berlin,Germany", user.getJSONObject("profile").getString("city"));
    }

    @Test
    public void aMissingPartSendsThePagerBackToIt() throws Exception {
        openForEmail();
        enterName("Ada", "");
        // Skips the location page. Submitting languages with no location must show a toast and
        // send the pager back to page 1.
        wizard.turnThePage();
        chooseNativeLanguage(0);
        assertEquals("Please insert a valid location", ShadowToast.getTextOfLatestToast());
        assertEquals(1, page());
    }
}
