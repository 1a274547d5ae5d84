// Stand-in for the rating dialog library (its served versions lack setStarThreshold and
// onClickButton(int, float)): counts launches and days since install and shows a rating dialog
// when both are met, unless the user chose "never" or asked to be reminded too recently.
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class AppRate {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static AppRate singleton;

    private final SharedPreferences preferences;
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;
    private int starThreshold = 5;
    private OnClickButtonListener listener;

    private AppRate(Context context) {
        preferences = context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    public static AppRate with(Context context) {
        // Each call builds a new instance with default settings and makes it the shared one,
        // dropping settings made through an earlier instance; the library's with keeps and returns
        // the first instance it built.
        singleton = new AppRate(context.getApplicationContext());
        return singleton;
    }

    public AppRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setStarThreshold(int starThreshold) {
        this.starThreshold = starThreshold;
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /** Counts a launch; the first one also records the install date. */
    public void monitor() {
        final long now = System.currentTimeMillis();
        preferences.edit()
                .putLong("install_date", preferences.getLong("install_date", now))
                .putInt("launch_times", preferences.getInt("launch_times", 0) + 1)
                .apply();
    }

    boolean shouldShowRateDialog() {
        final long now = System.currentTimeMillis();
        return preferences.getBoolean("is_agree_show_dialog", true)
                && preferences.getInt("launch_times", 0) >= launchTimes
                && now - preferences.getLong("install_date", now) >= installDays * DAY
                && now - preferences.getLong("remind_interval", 0) >= remindInterval * DAY;
    }

    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        final boolean show = singleton != null && singleton.shouldShowRateDialog();
        if (show) singleton.showRateDialog(activity);
        return show;
    }

    private void showRateDialog(final Activity activity) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final float stars = ratingBar.getRating();
                if (which == DialogInterface.BUTTON_NEUTRAL)
                    preferences.edit().putLong("remind_interval", System.currentTimeMillis()).apply();
                else
                    preferences.edit().putBoolean("is_agree_show_dialog", false).apply();
                if (which == DialogInterface.BUTTON_POSITIVE && stars >= starThreshold) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                if (listener != null) listener.onClickButton(which, stars);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using it, would you mind taking a moment to rate it?")
                .setView(ratingBar)
                .setPositiveButton("Rate it now", onClick)
                .setNeutralButton("Remind me later", onClick)
                .setNegativeButton("No, thanks", onClick)
                .show();
    }
}
