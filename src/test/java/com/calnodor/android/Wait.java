package com.calnodor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper while the local servers answer in real time.
 */
public class Wait {

    public interface Condition {
        boolean holds();
    }

    public static void until(Condition condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The next activity that the given one starts. */
    public static Intent nextActivity(final Activity activity) {
        final Intent[] next = new Intent[1];
        until(new Condition() {
            @Override
            public boolean holds() {
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }
}
