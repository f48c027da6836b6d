/*
 * Thin wrappers over android.util.Log at debug and error level.
 */
package com.belnodex.wallet.utils;

import android.util.Log;

/**
 * Log helper; messages without a tag go under the app tag.
 */
public class LogUtils {
    public static final String TAG = "wallet";

    public static void logD(String msg) {
        logD(TAG, msg);
    }

    public static void logD(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void logE(String msg) {
        logE(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
