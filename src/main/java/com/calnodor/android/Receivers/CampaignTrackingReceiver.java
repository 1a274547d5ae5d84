/*
 * Receives an install referrer broadcast, URL-decodes its "referrer" extra as UTF-8, reports the
 * decoded value to Flurry as an app.open.referred event and stores it in the default shared
 * preferences under "referrer".
 */
package com.calnodor.android.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String url = intent.getStringExtra("referrer");
        if (url != null) {

            Log.d("Referrer", "raw: "+url.toString());
            String referrer = "";
            try {
                referrer = URLDecoder.decode(url, "UTF-8");

                Map<String, String> referredParams = new HashMap<String, String>();
                referredParams.put("referrer", referrer);
                FlurryAgent.logEvent("app.open.referred",referredParams);

            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // When decoding fails, the Flurry event is skipped and referrer keeps its initial
                // value, which is still written to preferences below.
                e.printStackTrace();
            }

            Log.d("Referrer", "decoded: "+referrer.toString());

            SharedPreferences sharedPrefs;
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously on the receiver's thread before onReceive returns.
            sharedPrefs.edit().putString("referrer", referrer).commit();
        } else {
            Log.e("referrer", "referrer is null");
        }
    }
}
