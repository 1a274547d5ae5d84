package com.calnodor.android.Loaders;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.AsyncTaskLoader;

import com.calnodor.android.Models.UserProfileInterface;
import com.calnodor.android.Providers.UserProfileProvider;

/**
 * Loads one user's profile off the main thread, in either the ghost or the full form; the choice
 * is fixed at construction.
 */
public class UserProfileLoader extends AsyncTaskLoader<UserProfileInterface> {

    private final String userId;
    private final boolean requestGhost;
    private UserProfileInterface mData;

    public UserProfileLoader(Context context, @NonNull String userId, boolean requestGhost) {
        super(context);
        this.userId = userId;
        this.requestGhost = requestGhost;
    }

    @Override
    public UserProfileInterface loadInBackground() {
        // Make sure this background thread has a Looper
        if (Looper.myLooper() == null){
            // prepare() throws on a thread that already has a Looper, so it runs only once per
            // pooled worker thread.
            Looper.prepare();
        }
        if (requestGhost) {
            return UserProfileProvider.getGhostProfile(userId);
        } else {
            return UserProfileProvider.getFullProfile(userId);
        }
    }

    /**
     * Called when there is new data to deliver to the client. The result is
     * only delivered while the loader is started and not reset.
     */
    @Override
    public void deliverResult(UserProfileInterface profile) {
        if (!isReset() && isStarted()) {
            super.deliverResult(profile);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (takeContentChanged() || mData == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Handles a request to reset the Loader.
     */
    @Override
    protected void onReset() {
        // Reset goes through the stop path, so a load still running is cancelled and its result
        // goes to onCanceled instead of being delivered.
        onStopLoading();
    }
}
