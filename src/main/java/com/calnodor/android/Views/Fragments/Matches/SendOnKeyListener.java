/*
 * Makes the Enter key send the message instead of inserting a new line. Both the press and the
 * release of Enter reach this listener: the press sends and clears the field, so the release finds
 * it empty and sends nothing.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.view.KeyEvent;
import android.view.View;

class SendOnKeyListener implements View.OnKeyListener {
    private final ChatFragment fragment;

    SendOnKeyListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // If the key is the "enter" button
        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
            // Perform action on key press
            if(fragment.chatModel != null && !fragment.chatTextEdit.getText().toString().equals("")) {
                fragment.addFireBaseChatChild(fragment.chatTextEdit.getText().toString());
                fragment.chatTextEdit.setText("");
            }
            // Consuming every Enter event, even with nothing to send, keeps a newline from ever
            // entering the field.
            return true;
        }
        return false;
    }
}
