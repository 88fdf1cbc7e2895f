/*
 * Writes each event and value as one debug log line under the Analytics tag.
 */
package com.lorsaria.mediajunkcleaner.utils.logging;

import android.util.Log;

public class AnalyticsLogger {

    private static final String TAG = "Analytics";

    public static void log(String event, String value) {
        Log.d(TAG, event + ": " + value);
    }
}
