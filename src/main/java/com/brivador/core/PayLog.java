/*
 * Writes pay-part messages to Android's log at info or error level, always under the one PayLog
 * tag so they can be filtered together.
 */
package com.brivador.core;

import android.util.Log;

/** The pay part's log, to android.util.Log under the pay tag. */
public class PayLog {
    public static final String TAG = "PayLog";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logTagged(String tag, String msg) {
        // The caller's tag goes into the message text, since the log tag itself stays PayLog.
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logTaggedException(String tag, Throwable e) {
        Log.e(TAG, tag + ": " + e, e);
    }
}
