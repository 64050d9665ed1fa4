/*
 * Stand-in for the Baidu Map SDK (vendor binary, not on Maven Central): the app only initialises
 * it; there is nothing to set up here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
