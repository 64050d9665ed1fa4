/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central): callback of OCR requests,
 * called on the main thread.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
