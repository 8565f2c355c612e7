/*
 * Wraps android.util.Log so that every call is dropped unless the shared sIsLogEnable flag is
 * true, using APP_TAG when no tag is passed. LogAll also splits long debug messages into numbered
 * chunks of MAX_LENGTH characters.
 */
package com.unity3d.player.utils;

import android.util.Log;

public class LogUtil {
    public static final String APP_NAME = "DreamGame";
    public static final String APP_TAG = APP_NAME;
    /**
     * Starts false, so nothing is logged until it is set; every method here reads it before
     * logging.
     */
    private static boolean sIsLogEnable;
    public static final int MAX_LENGTH = 3000;

    public static boolean isShowLog() {
        return sIsLogEnable;
    }

    public static void d(String log) {
        // Routes through the two-argument overload, which does the flag check.
        d(APP_TAG, log);
    }

    public static void d(String tag, String log) {
        if (sIsLogEnable) {
            Log.d(tag, log);
        }
    }

    public static void i(String log) {
        if (sIsLogEnable) {
            Log.i(APP_TAG, log);
        }
    }

    public static void i(String tag, String log) {
        if (sIsLogEnable) {
            Log.i(tag, log);
        }
    }

    public static void e(String log) {
        if (sIsLogEnable) {
            Log.e(APP_TAG, log);
        }
    }

    public static void e(String log, Throwable throwable) {
        if (sIsLogEnable) {
            Log.e(APP_TAG, log, throwable);
        }
    }

    public static void e(String tag, String msg) {
        if (sIsLogEnable)
            Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (sIsLogEnable)
            Log.e(tag, msg, tr);
    }

    public static void w(String log) {
        if (sIsLogEnable) {
            Log.w(APP_TAG, log);
        }
    }

    public static void w(String tag, String log) {
        if (sIsLogEnable) {
            Log.w(tag, log);
        }
    }

    public static void LogAll(String tag, String message) {
        if (!sIsLogEnable) {
            return;
        }

        if (message.length() > MAX_LENGTH) {
            // Logcat truncates long lines, so print the message in numbered chunks
            int maxLength = MAX_LENGTH + 1;
            int index = 0;
            // A 7000-character message prints chunks [1] and [2] of 3000 each, leaves 1000, and
            // the final line prints [3]; exactly 6000 gives [1] and [2].
            while (maxLength > MAX_LENGTH) {
                index++;
                Log.d(tag, "-------------->[" + index + "] " + "\n" + message.substring(0, MAX_LENGTH));
                message = message.substring(MAX_LENGTH);
                maxLength = message.length();
            }
            if (maxLength <= MAX_LENGTH) {
                Log.d(tag, "-------------->[" + ++index + "] " + "\n" + message);
            }
        } else {
            // Short messages get a single arrow prefix and no chunk index.
            Log.d(tag, "-------------->" + message);
        }
    }
}
