/*
 * Builds a fade from fully transparent to opaque that lasts the given number of milliseconds. Each
 * call returns a new Animation.
 */
package com.calnodor.android.Utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Animations {

    public static Animation getFadeInAnimation(int durationMs) {
        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(durationMs);
        return fadeIn;
    }
}
