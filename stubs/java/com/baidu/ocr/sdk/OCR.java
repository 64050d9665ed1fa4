/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central). The recognition service
 * is a Baidu cloud service that is not available here: initAccessToken answers onError, and
 * recognizeIDCard answers onResult with a result in which nothing was recognised (every field an
 * empty Word). Answers arrive on the main thread.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

public class OCR {

    private static OCR instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Gets a token with the license file in assets; there is no token service, so it fails.
     */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(OCRError.SERVICE_UNAVAILABLE,
                        "OCR token service not available"));
            }
        });
    }

    /**
     * The license loaded by initAccessToken; null since none is loaded.
     */
    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new IDCardResult(params.getIdCardSide(), new Word(""), new Word(""),
                        new Word(""), new Word(""), new Word(""), new Word(""), new Word(""), new Word("")));
            }
        });
    }
}
