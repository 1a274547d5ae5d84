/*
 * Chat row of type 2 for a single day. Both the row text and getMessageContent come from
 * formatting the day with CalnoDor.CSddMMyyyyformatter.
 */
package com.calnodor.android.Utils;

import android.view.View;
import android.widget.TextView;

import com.calnodor.android.CalnoDor;
import com.calnodor.android.R;

import org.joda.time.DateTime;

/**
 * The day the following messages were written on.
 */
public class DateSeparator implements ChatMessage {
    private final DateTime day;

    public DateSeparator(DateTime day) {
        this.day = day;
    }

    @Override
    public int getType() {
        // Type 2 sets it apart from text rows (1) and alerts (3) when rows are chosen and filled.
        return 2;
    }

    @Override
    public void setLayout(View row) {
        ((TextView) row.findViewById(R.id.date_text)).setText(getMessageContent());
    }

    @Override
    public String getMessageContent() {
        return day.toString(CalnoDor.CSddMMyyyyformatter);
    }
}
