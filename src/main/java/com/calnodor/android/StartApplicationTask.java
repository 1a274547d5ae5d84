/*
 * Runnable posted after the splash delay; it routes the user onward unless the starter activity is
 * already finishing.
 */
package com.calnodor.android;

class StartApplicationTask implements Runnable {

    final StarterActivity activity;

    StartApplicationTask(StarterActivity starterActivity){
        activity = starterActivity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) activity.startApplication();
    }
}
