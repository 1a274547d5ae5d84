package com.calnodor.android.Utils.Logs;

import java.util.Date;

/**
 * Generic interface for different encountered logs
 */
public interface Log {
    Date getTimestamp();
    /**
     * Type code of the log: 1 accept, 2 request, 3 signup.
     */
    int getType();
}
