package com.calnodor.android.Database.SyncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lets the system's sync manager reach SyncAdapter. One adapter serves the whole process.
 */
public class SyncService extends Service {

    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (SyncService.class) {
            if (syncAdapter == null) syncAdapter = new SyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
