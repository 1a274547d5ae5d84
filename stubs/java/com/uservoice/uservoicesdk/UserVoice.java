// Stand-in for the UserVoice SDK (the feedback desk can't be had here): "contact us" opens a plain
// form whose message goes nowhere.
package com.uservoice.uservoicesdk;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public class UserVoice {
    private static Config config;

    public static void init(Config config, Context context) {
        UserVoice.config = config;
    }

    public static void launchContactUs(Context context) {
        final EditText message = new EditText(context);
        message.setHint(config != null && config.email != null ? config.email : "Your message");
        new AlertDialog.Builder(context)
                .setTitle("Contact us")
                .setView(message)
                .setPositiveButton("Send", null)
                .setNegativeButton("Cancel", null)
                .show();
    }
}
