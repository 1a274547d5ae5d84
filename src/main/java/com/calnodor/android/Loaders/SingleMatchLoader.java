/*
 * Loads one match, picked by the id given at construction, on a background thread through
 * MatchListProvider.fetchSingleMatch, preparing a Looper first when the thread has none.
 */
package com.calnodor.android.Loaders;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.calnodor.android.Models.MatchModel;
import com.calnodor.android.Providers.MatchListProvider;

public class SingleMatchLoader extends AsyncTaskLoader<MatchModel> {

    /**
     * Fixed for the loader's lifetime, so loading a different match needs a new loader.
     */
    private final String matchId;

    public SingleMatchLoader(Context context, String matchId) {
        super(context);
        this.matchId = matchId;
    }

    @Override
    public MatchModel loadInBackground() {
        // Make sure this background thread has a Looper
        if (Looper.myLooper() == null){
            Looper.prepare();
        }
        return MatchListProvider.fetchSingleMatch(matchId);
    }
}
