/*
 * Stand-in for the Baidu OCR SDK (vendor binary, not on Maven Central): the token that
 * OCR.initAccessToken hands to onResult. No token service is reachable here, so none is issued.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
