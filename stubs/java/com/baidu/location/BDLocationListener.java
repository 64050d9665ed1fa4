/*
 * Stand-in for the Baidu Location SDK (vendor binary, not on Maven Central): the listener that
 * LocationClient delivers each fix to, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
