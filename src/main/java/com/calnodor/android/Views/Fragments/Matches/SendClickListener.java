/*
 * Sends the typed text when the send button is pressed, then clears the field. Nothing is sent
 * before the match has loaded or while the field is empty.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    SendClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        String text = fragment.chatTextEdit.getText().toString();
        // Only the empty string is skipped; text made only of spaces is still sent.
        if(fragment.chatModel != null && !text.equals("")) {
            fragment.addFireBaseChatChild(fragment.chatTextEdit.getText().toString());
            fragment.chatTextEdit.setText("");
        }
    }
}
