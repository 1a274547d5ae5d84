/*
 * Runs the app under Robolectric with native graphics. It builds the launcher activity and
 * advances the main looper's clock, then follows at most one activity that the first one started.
 * It prints the visible texts of the final window and saves a picture of it. No assertions are
 * made, so the test passes whenever nothing throws. printTexts walks the view tree depth-first, so
 * the texts print in layout order.
 */
package com.calnodor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the Application and launcher activity of the manifest), runs
 * the main looper past the splash timer, then prints the screen it lands on and writes it to
 * target/start.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through creation and resume, so anything it posts to the main
        // looper is queued by the time the clock moves.
        Activity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // Delayed posts run only as the looper clock advances. A successor started more than 1500
        // ms after setup would be missed, and the starter itself would be printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Robolectric records started intents without launching them and returns null when none
        // was started. Any landed activity therefore has to be built by hand below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The intent must name an explicit component. asSubclass throws ClassCastException if
            // that class is not an Activity.
            Class<? extends Activity> landed = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the recorded intent lets the landed activity read the same extras through
            // getIntent().
            activity = Robolectric.buildActivity(landed, next).setup().visible().get();
            // Lets work that the landed activity posted during setup run before the screen is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Landed on " + activity.getClass().getName());
        printTexts(screen);
        // createBitmap rejects a width or height of 0, so an unlaid-out decor view still gets a
        // 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /**
     * Prunes a whole subtree as soon as a view is INVISIBLE or GONE. TextViews with empty text
     * print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
