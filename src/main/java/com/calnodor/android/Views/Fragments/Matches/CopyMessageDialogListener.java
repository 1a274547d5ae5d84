/*
 * Runs when the user picks the single "Copy" entry offered after a long press on a message. It
 * reads the message at the remembered list position and hands its text to the fragment's
 * copyMessage. The picked index is not checked, because "Copy" is the only entry.
 */
package com.calnodor.android.Views.Fragments.Matches;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.calnodor.android.Utils.ChatMessage;

class CopyMessageDialogListener implements DialogInterface.OnClickListener {
    final CopyMessageLongClickListener listener;
    final AdapterView parent;
    final int position;

    CopyMessageDialogListener(CopyMessageLongClickListener listener, AdapterView parent, int position) {
        this.listener = listener;
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The item is cast to ChatMessage, so the chat adapter must hold ChatMessage items.
        String selectedMessage = ((ChatMessage) parent.getItemAtPosition(position)).getMessageContent();
        listener.fragment.copyMessage(selectedMessage);
    }
}
