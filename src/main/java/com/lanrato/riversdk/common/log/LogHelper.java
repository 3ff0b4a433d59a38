/*
 * Thin static wrappers that pass tag and message straight to android.util.Log at info, warning and
 * error level.
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

public class LogHelper {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
