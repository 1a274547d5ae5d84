package com.calnodor.android.Views.Fragments.Matches;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Timer for the typing indicator: it sleeps one second on a background thread and then, on the UI
 * thread, marks the owner as no longer typing, locally and in Firebase. TypingTextWatcher cancels
 * and replaces it on every keystroke.
 */
class TypingTimeoutTask extends AsyncTask<String, Void, Void> {
    final ChatFragment fragment;

    TypingTimeoutTask(ChatFragment fragment) {
        this.fragment = fragment;
    }

    protected Void doInBackground(String... params) {
        try {
            //One second and you're not typing anymore
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        return null;
    }

    protected void onPostExecute(Void dummy) {
        Log.d("ChatFragment", "Finished typing!");
        // The model can still be null if typing began before the match loaded; then there is
        // nothing to clear.
        if(fragment.chatModel != null) {
            fragment.chatModel.setUserTyping(false);
            fragment.chatModel.setTypingFirebase(false);
        }
    }
}
