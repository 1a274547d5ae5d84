/*
 * Tests the sign-in paths under Robolectric against the test server: the splash routing a complete
 * user, the onboarding pager, email sign-up and login with their error toasts, password recovery
 * and reset through a mailed link, and Facebook login. The helpers open a fresh
 * OnboardingActivity, reveal and submit the email form, and poll the latest toast text. The
 * Facebook helper reaches into the SDK's callback manager by reflection and calls the login
 * button's callback by hand. Account state is set up with AppTest calls such as signIn,
 * completeProfile and forgetTheLocalUser before the screens are driven.
 */
package com.calnodor.android.Views.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.calnodor.android.AppTest;
import com.calnodor.android.R;
import com.calnodor.android.StarterActivity;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Views.Fragments.LoginDialogFragment;
import com.calnodor.android.Views.Fragments.Registration.RegistrationActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingTest extends AppTest {

    private OnboardingActivity onboarding;

    /**
     * Each call builds a new activity, so earlier form state and started intents are left behind.
     */
    private void openOnboarding() {
        onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().visible().get();
    }

    /**
     * The looper is drained so the form's views exist before submit looks them up.
     */
    private void openEmailForm() {
        onboarding.findViewById(R.id.sign_up_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills both fields and taps login; the result arrives asynchronously, so callers wait for a
     * toast or the next activity.
     */
    private void submit(String email, String password) {
        ((EditText) onboarding.findViewById(R.id.email_input)).setText(email);
        ((EditText) onboarding.findViewById(R.id.password_input_1)).setText(password);
        onboarding.findViewById(R.id.email_login_button).performClick();
    }

    /**
     * Polls the latest toast until it equals the text; before any toast the latest text is null
     * and the comparison is simply false.
     */
    private void waitForToast(final String text) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static String screenOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theSplashSendsACompleteUserToTheDashboard() throws Exception {
        String id = signIn(uniqueEmail("complete"), "password1");
        completeProfile(id, "Ada", "EN", "IT");
        // With a complete profile stored, the same 1.5 s splash wait must lead to the dashboard
        // instead of onboarding.
        Activity splash = Robolectric.buildActivity(StarterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(DashBoardActivity.class.getName(), screenOf(shadowOf(splash).getNextStartedActivity()));
    }

    /**
     * Depth-first search of the view tree for a TextView with exactly this text. A match that is
     * not shown does not end the search, so the result is true only if some matching view is
     * visible.
     */
    private static boolean shown(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (shown(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void theOnboardingPagesSwipe() {
        openOnboarding();
        ViewPager pager = (ViewPager) onboarding.findViewById(R.id.viewPage);
        // Three pages, so index 2 is the last one, where the "Get started" text must be visible.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown(pager, "Get started"));
    }

    @Test
    public void theEmailFormSignsUpANewAddressAndLogsInAKnownOne() throws Exception {
        String known = uniqueEmail("known");
        // The known account uses a non-ASCII password, so the login below also checks that such
        // text passes through intact.
        completeProfile(signIn(known, "пароль1"), "Bea", "FR", "EN");
        forgetTheLocalUser();

        openOnboarding();
        openEmailForm();
        // An address the server has not seen goes to registration; the known one below goes
        // straight to the dashboard.
        submit(uniqueEmail("new"), "password2");
        assertEquals(RegistrationActivity.class.getName(), screenOf(nextActivity(onboarding)));

        openOnboarding();
        openEmailForm();
        submit(known, "пароль1");
        assertEquals(DashBoardActivity.class.getName(), screenOf(nextActivity(onboarding)));
    }

    @Test
    public void theEmailFormShowsWhyALoginFailsAndBackLeavesIt() throws Exception {
        String known = uniqueEmail("refused");
        signIn(known, "password1");
        forgetTheLocalUser();
        openOnboarding();
        openEmailForm();
        submit(known, "wrong-password");
        waitForToast("An error occured: Wrong email or password");
        // An empty password gives a different server message from a wrong one, which shows the
        // toast reports the server's reason.
        submit(known, "");
        waitForToast("An error occured: Email and password are required");

        onboarding.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onboarding.findViewById(R.id.viewPage).isShown());
        // After Back the pager shows again, and the form's fields are gone from the view
        // hierarchy.
        assertEquals(null, onboarding.findViewById(R.id.email_input));
    }

    @Test
    public void theFormSendsARecoveryMail() throws Exception {
        String known = uniqueEmail("forgetful");
        signIn(known, "password1");
        openOnboarding();
        openEmailForm();
        ((EditText) onboarding.findViewById(R.id.email_input)).setText(known);
        onboarding.findViewById(R.id.forgot_text).performClick();
        waitForToast("A recovery email has been sent, check your inbox");
        // The mailbox endpoint lists the mails sent to an address; the recovery must have sent
        // exactly one.
        assertEquals(1, call("GET", "/mailbox/" + known, null).getJSONArray("mails").length());

        ((EditText) onboarding.findViewById(R.id.email_input)).setText(uniqueEmail("nobody"));
        onboarding.findViewById(R.id.forgot_text).performClick();
        // An address with no account yields the failure toast instead of the success one.
        waitForToast("Something went wrong while recovering your password");
    }

    @SuppressWarnings("unchecked")
    private void facebookLogsIn(String token) throws Exception {
        // what the Facebook SDK does when its login activity returns: the LoginButton's callback
        // gets the result
        Field callbacks = onboarding.getCallbackManager().getClass().getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        // Takes the first registered entry; if none is registered, next throws and the test fails.
        Object registered = ((Map<Integer, Object>) callbacks.get(onboarding.getCallbackManager())).values().iterator().next();
        // Every field of the entry that holds a FacebookCallback is called, not only the first.
        for (Field field : registered.getClass().getDeclaredFields()) {
            if (FacebookCallback.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                // A token with the given string, fixed app and user ids, and no permissions,
                // expiry or other data.
                AccessToken accessToken = new AccessToken(token, "app", "facebook-user", null, null, null, null, null, null);
                ((FacebookCallback<LoginResult>) field.get(registered)).onSuccess(
                        new LoginResult(accessToken, Collections.singleton("public_profile"), Collections.<String>emptySet()));
            }
        }
    }

    @Test
    public void facebookLoginOpensTheWizardForANewTokenAndTheDashboardForAKnownOne() throws Exception {
        openOnboarding();
        // The nanosecond suffix makes the token new to the server on each run, so the first login
        // takes the new-user path.
        String token = "facebook-token-" + System.nanoTime();
        facebookLogsIn(token);
        Intent wizard = nextActivity(onboarding);
        assertEquals(RegistrationActivity.class.getName(), screenOf(wizard));
        assertEquals("facebook", wizard.getStringExtra("source"));

        // the wizard opens the account; once it is complete the same token logs in
        String id = call("POST", "/api/v1/auth/facebook", new org.json.JSONObject().put("accesstoken", token).put("email", "fb@example.com"))
                .getJSONObject("data").getJSONObject("user").getString("id");
        completeProfile(id, "Cleo", "SP", "EN");
        openOnboarding();
        facebookLogsIn(token);
        assertEquals(DashBoardActivity.class.getName(), screenOf(nextActivity(onboarding)));
    }

    @Test
    public void aResetLinkChangesThePassword() throws Exception {
        String email = uniqueEmail("reset");
        signIn(email, "password1");
        call("POST", "/api/v1/auth/password", new org.json.JSONObject().put("email", email));
        String link = call("GET", "/mailbox/" + email, null).getJSONArray("mails").getString(0).replaceAll(".* ", "");
        call("DELETE", "/api/v1/auth/logout", null);
        forgetTheLocalUser();

        // signed out, the dashboard opens the reset form and nothing after it
        Activity dashboard = Robolectric.buildActivity(DashBoardActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent resetIntent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PasswordResetActivity.class.getName(), screenOf(resetIntent));
        // About a second of draining the looper with short sleeps, so background replies can post
        // back before the check that no further screen was started.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        Activity reset = Robolectric.buildActivity(PasswordResetActivity.class, resetIntent).setup().get();
        EditText first = (EditText) reset.findViewById(R.id.password);
        EditText second = (EditText) reset.findViewById(R.id.confirm_password);
        // Five characters are below the eight-character minimum, so the check fails locally,
        // before any request.
        first.setText("short");
        reset.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Password must be at least 8 character long", ShadowToast.getTextOfLatestToast());
        first.setText("новый-пароль");
        // The confirmation lacks the last character, so the two fields differ.
        second.setText("новый-парол");
        reset.findViewById(R.id.confirm_btn).performClick();
        assertEquals("The passwords don't match", ShadowToast.getTextOfLatestToast());
        second.setText("новый-пароль");
        reset.findViewById(R.id.confirm_btn).performClick();
        waitForToast("Reset succesful! You can use your new password");
        // After the success toast the form waits before going to the splash; 2.5 s of looper time
        // lets that delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(StarterActivity.class.getName(), screenOf(shadowOf(reset).getNextStartedActivity()));
        forgetTheLocalUser();
        // Logging in with the new password proves the server took the change.
        assertEquals(email, call("POST", "/api/v1/auth/local/loginorsignup",
                new org.json.JSONObject().put("email", email).put("password", "новый-пароль")).getJSONObject("data").getJSONObject("user").getString("email"));

        // the used link fails after the user has left the form
        leaveDuringReset(resetIntent, null);
        // a new link succeeds, and the user leaves before the form would go
        call("POST", "/api/v1/auth/password", new org.json.JSONObject().put("email", email));
        link = call("GET", "/mailbox/" + email, null).getJSONArray("mails").getString(1).replaceAll(".*/", "");
        // The copy keeps the first intent's extras but replaces its token with the new one.
        leaveDuringReset(new Intent(resetIntent).putExtra("token", link), "Reset succesful! You can use your new password");
    }

    private void leaveDuringReset(Intent resetIntent, String toast) throws Exception {
        ActivityController<PasswordResetActivity> reset = Robolectric.buildActivity(PasswordResetActivity.class, resetIntent).setup();
        ((EditText) reset.get().findViewById(R.id.password)).setText("password3");
        ((EditText) reset.get().findViewById(R.id.confirm_password)).setText("password3");
        // Clears earlier toasts so the wait below matches only a toast from this submission.
        ShadowToast.reset();
        reset.get().findViewById(R.id.confirm_btn).performClick();
        if (toast != null) waitForToast(toast);
        // The form is destroyed right after submitting; the sleep and the 2.5 s of looper time
        // then let late replies and delayed steps run against the destroyed activity, which must
        // not fail the test.
        reset.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }
}
