/*
 * Stand-in for the Baidu OCR UI module's CameraNativeHelper (vendor code, not on Maven Central):
 * loads and frees the native ID-card quality model used by CameraActivity. The stand-in camera
 * has no model, so init succeeds without doing anything (onError is never called).
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    private CameraNativeHelper() {
    }

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
    }

    public static void release() {
    }
}
