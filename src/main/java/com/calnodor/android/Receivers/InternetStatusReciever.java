package com.calnodor.android.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps the connectivity state for code that has no Context at hand. The state is read from the
 * ConnectivityManager when the receiver is registered and again at every connectivity change.
 */
public class InternetStatusReciever extends BroadcastReceiver {

    private static boolean connected = false;

    public static void register(Context context) {
        connected = isConnected(context);
        context.registerReceiver(new InternetStatusReciever(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        connected = isConnected(context);
    }

    private static boolean isConnected(Context context) {
        final NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean amIConnected() {
        return connected;
    }
}
