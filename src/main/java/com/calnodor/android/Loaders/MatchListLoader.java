/*
 * Fetches every match from MatchListProvider on the loader's background thread and returns the
 * list as the load result.
 */
package com.calnodor.android.Loaders;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Providers.MatchListProvider;

import java.util.List;

public class MatchListLoader extends AsyncTaskLoader<List<MatchModel>> {

    public MatchListLoader(Context context) {
        super(context);
    }

    @Override
    public List<MatchModel> loadInBackground() {
        // Make sure this background thread has a Looper
        if (Looper.myLooper() == null){
            // Looper.prepare throws when the thread already has a Looper, so the check lets a
            // reused worker thread run later loads.
            Looper.prepare();
        }
        return MatchListProvider.fetchAllMatches();
    }
}
