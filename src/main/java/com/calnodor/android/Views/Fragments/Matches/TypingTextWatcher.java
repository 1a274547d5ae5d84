/*
 * Drives the owner's typing indicator: the first change marks the owner as typing, locally and in
 * Firebase, and every change restarts a one-second TypingTimeoutTask. Cancelling the previous task
 * means only the task started by the last keystroke completes normally and clears the indicator.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.text.Editable;
import android.text.TextWatcher;

class TypingTextWatcher implements TextWatcher {
    final ChatFragment fragment;

    TypingTextWatcher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //Mark the user as typing and restart the timeout that clears it.
        if(fragment.chatModel != null && fragment.chatModel.isUserTyping() == false){
            fragment.chatModel.setUserTyping(true);
            fragment.chatModel.setTypingFirebase(true);
        }

        // cancel(true) interrupts the running task's sleep, and a cancelled AsyncTask never calls
        // onPostExecute, so the old timer cannot clear the flag early.
        fragment.typingHandler.cancel(true);
        fragment.typingHandler = new TypingTimeoutTask(fragment);
        fragment.typingHandler.execute("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
