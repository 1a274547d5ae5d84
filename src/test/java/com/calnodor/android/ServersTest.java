/*
 * Exercises two server paths end to end. The first test signs up by email through the onboarding
 * screen and expects the registration wizard for the new owner. It then starts the splash screen,
 * waits for the owner's email to be stored, and checks that the wizard opens again for the same
 * user. The second test feeds SearchLocationHandler real location searches and checks that a hit
 * is parsed into a Location and that a miss reports no cities.
 */
package com.calnodor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calnodor.android.Database.Managers.SettingsDatabaseManager;
import com.calnodor.android.Handlers.SearchLocationHandler;
import com.calnodor.android.Utils.AppConfig;
import com.calnodor.android.Utils.Location;
import com.calnodor.android.Utils.SearchLocationHandlerInterface;
import com.calnodor.android.Views.Activities.OnboardingActivity;
import com.calnodor.android.Views.Fragments.Registration.RegistrationActivity;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServersTest extends AppTest {

    @Test
    public void anEmailSignupIsKnownToWhoami() {
        final OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        final String email = "whoami" + System.nanoTime() + "@mail.example";
        onboarding.loginCalnoDorWithEmail(email, "password1");
        // Blocks, pumping the looper, until the login has been handled and the onboarding screen
        // starts its next activity.
        Intent wizard = nextActivity(onboarding);
        assertEquals(RegistrationActivity.class.getName(), wizard.getComponent().getClassName());
        final String userId = wizard.getStringExtra("userId");
        // The id passed to the wizard must equal the owner id stored locally.
        assertEquals(userId, SettingsDatabaseManager.getOwnerUserId());

        Activity splash = Robolectric.buildActivity(StarterActivity.class).setup().get();
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // Waits until the locally stored owner email equals the sign-up address.
                return email.equals(SettingsDatabaseManager.getOwnerUserEmail());
            }
        });
        // Moves the main looper's clock on by 1.5 s, so work the splash screen posted with a delay
        // of up to that long runs before its started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Read directly rather than through nextActivity, because the delayed work has already
        // run.
        wizard = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), wizard.getComponent().getClassName());
        assertEquals(userId, wizard.getStringExtra("userId"));
    }

    @Test
    public void theLocationSearchFindsPlacesOrNone() {
        final List<List<Location>> found = new ArrayList<>();
        SearchLocationHandlerInterface view = new SearchLocationHandlerInterface() {
            @Override
            public void updateListView(List<Location> locations) {
                found.add(locations);
            }

            @Override
            public void onCitiesNotFound() {
                found.add(null);
            }
        };
        // The answer count is cumulative: both searches append to the same list, so it is 1 after
        // the first search and 2 after the second.
        search("New Y", view, found, 1);
        search("Xyzzy", view, found, 2);
        // Takes the first place returned by the first search.
        Location newYork = found.get(0).get(0);
        assertEquals("New York City,New York,United States", newYork.getCalnoDorFormat());
        assertEquals("US_NY", newYork.getCountryCode());
        // A miss is recorded as null by onCitiesNotFound.
        assertEquals(null, found.get(1));
    }

    private static void search(String text, SearchLocationHandlerInterface view, final List<List<Location>> found, final int answers) {
        RequestParams params = new RequestParams();
        params.put("name_startsWith", text);
        params.put("maxRows", 10);
        params.put("featureClass", "P");
        // Goes through the app's async client, whose handler callbacks run as waitUntil idles the
        // main looper.
        CalnoDor.httpClient.get(RuntimeEnvironment.getApplication(), AppConfig.GEONAMES_URL + "/searchJSON", params, new SearchLocationHandler(view));
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return found.size() == answers;
            }
        });
    }
}
