/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central): the error an OCR request
 * reports through OnResultListener.onError.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    /** The recognition service cannot be reached or is not available. */
    public static final int SERVICE_UNAVAILABLE = 283505;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "OCRError[" + errorCode + "]: " + getMessage();
    }
}
