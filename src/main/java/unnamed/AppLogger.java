/*
 * Writes info and error lines to Logcat under one tag; String.valueOf turns a null message into
 * the text null.
 */
package unnamed;

import android.util.Log;

/**
 * 应用日志
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
