/*
 * Checks two startup paths under Robolectric: where the splash screen sends a user with no
 * account, and what the campaign receiver stores when the referrer it gets cannot be URL-decoded.
 */
package com.calnodor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calnodor.android.Receivers.CampaignTrackingReceiver;

import com.calnodor.android.Views.Activities.OnboardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void aNewUserLandsOnOnboarding() {
        Activity splash = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // Advances the main looper's clock by 1.5 s so the splash's delayed work runs and starts
        // the next screen before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aReferrerThatDoesNotDecodeIsKeptEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        // The trailing percent sign is an escape with no hex digits after it, so URL decoding of
        // this referrer fails.
        new CampaignTrackingReceiver().onReceive(app, new Intent().putExtra("referrer", "utm_source=100%"));
        // The receiver must store an empty string, not leave the key unset; with the null default,
        // an unset key would make this read null.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("referrer", null));
    }
}
