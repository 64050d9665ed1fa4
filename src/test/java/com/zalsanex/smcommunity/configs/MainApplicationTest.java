/*
 * Checks the Application's start under Robolectric. It registers itself as the singleton, starts
 * FWService and sets the portal library's app name, then takes up the location and Wi-Fi scan
 * results fed in through shadows. The location and scan data are set before the main looper is
 * idled, so the work that onCreate posted runs against them.
 */
package com.zalsanex.smcommunity.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.elteren.app.lib.common.inter.AppEnvironment;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.service.FWService;
import com.zalsanex.smcommunity.utils.FWManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The Application starts under Robolectric with its real classes. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startsServicesPortalLibraryAndLocation() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.get());

        // getNextStartedService returns the earliest service start that has not yet been taken, so
        // FWService must be the first service the app starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FWService.class.getName(), started.getComponent().getClassName());
        assertEquals(app.getString(R.string.wsmpurl), AppEnvironment.appName);

        // The host reports a fix and a scan result before the main looper runs what onCreate posted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(113.75);
        fix.setTime(System.currentTimeMillis());
        // The city name rides in the location's extras, and getCurrentCity is expected to return
        // it from there.
        Bundle extras = new Bundle();
        extras.putString("city", "东莞市");
        fix.setExtras(extras);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // The provider is enabled and holds a last known location, so a location query on it finds
        // one.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(app.getLocation());
        assertEquals("东莞市", app.getCurrentCity());

        // FWManager is bound to FWService: the service's scan list reaches it.
        ScanResult result = new ScanResult();
        result.SSID = "无线东莞DG-FREE";
        result.BSSID = "00:11:22:33:44:55";
        result.capabilities = "[ESS]";
        result.level = -50;
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(result));
        // The scan-results broadcast announces a finished scan; idling the looper lets it travel
        // through the service to FWManager.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // One scan result goes in and one entry comes out; its SSID is unchanged because it has no
        // quotes or angle brackets.
        assertEquals(1, FWManager.getInstance().getList().size());
        assertEquals("无线东莞DG-FREE", FWManager.getInstance().getList().get(0).ssid);
    }
}
