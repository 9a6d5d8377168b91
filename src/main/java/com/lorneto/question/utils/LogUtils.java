/*
 * Sends debug-level messages to logcat under the fixed tag chat.
 */
package com.lorneto.question.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG_CHAT = "chat";

    public static void logChat(String message) {
        Log.d(TAG_CHAT, message);
    }
}
