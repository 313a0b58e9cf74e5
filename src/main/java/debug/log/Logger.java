package debug.log;

import android.util.Log;

/**
 * Debug log of the splash and consent flow.
 */
public final class Logger {
    private static final String TAG = "Weldevo";

    private Logger() {
    }

    public static void log(String message) {
        // Logged at debug level under one shared tag, so logcat can filter by that tag.
        Log.d(TAG, message);
    }
}
