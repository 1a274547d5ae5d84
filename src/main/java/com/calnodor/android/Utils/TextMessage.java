/*
 * Chat row of type 1 holding the sender id, text and time. setLayout writes the text and the time
 * formatted with CalnoDor.CShhmmformatter into the row. getMessageContent returns only the text.
 */
package com.calnodor.android.Utils;

import android.view.View;
import android.widget.TextView;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;

import org.joda.time.DateTime;

/**
 * A message written by one of the two partners.
 */
public class TextMessage implements ChatMessage {
    private final String senderId;
    private final String text;
    private final DateTime timestamp;

    public TextMessage(String senderId, String text, DateTime timestamp) {
        this.senderId = senderId;
        this.text = text;
        this.timestamp = timestamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * The row must contain messageText and messageTimestamp views. The row inflated for type 1 is
     * expected to have both.
     */
    @Override
    public void setLayout(View row) {
        ((TextView) row.findViewById(R.id.messageText)).setText(text);
        ((TextView) row.findViewById(R.id.messageTimestamp)).setText(timestamp.toString(CalnoDor.CShhmmformatter));
    }

    @Override
    public String getMessageContent() {
        // The raw text, without sender or time.
        return text;
    }
}
