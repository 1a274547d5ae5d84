package com.calnodor.android.Utils;

import android.view.View;

/**
 * A row of the chat: 1 text, 2 special (date separator), 3 alert.
 */
public interface ChatMessage {
    int getType();

    /**
     * Fills the row inflated for this message's type.
     */
    void setLayout(View row);

    String getMessageContent();
}
