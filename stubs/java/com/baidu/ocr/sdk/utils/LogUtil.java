/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central): its debug logger, which
 * the screens use as a plain logger. Writes to android.util.Log.
 */
package com.baidu.ocr.sdk.utils;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
