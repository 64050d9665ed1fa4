/*
 * Exercises the Wireless tab against the stub servers and the radios Host sets. It checks the city
 * and weather, and the button text as Wi-Fi moves between listed-in-range, joined, dropped, out of
 * range and switched off. It also covers the speed test's success and failure. signIn and
 * provision come from WifiAppTest, and provision leaves DG_FREE in range with no network joined.
 */
package com.zalsanex.smcommunity.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Pair;

import com.zalsanex.smcommunity.mvp.ui.activity.MainActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.SpeedTestActivity;
import com.zalsanex.smcommunity.run.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

/**
 * The Wireless tab: the city from the location and its weather; the button follows the Wi-Fi
 * state FWService reports, and a listed network in range is joined through FWService; WiFi测速.
 */
public class WirelessJobTest extends WifiAppTest {

    @Test
    public void joinsAListedNetworkThroughTheServiceAndFollowsItsState() {
        // The location fix and city are set before launch so the tab has them from the start.
        Host.at("东莞市");
        startToMain();
        signIn();
        provision();
        phone.tap("smart_wireless_radio");
        assertEquals("东莞市", phone.text("fragment_wireless_location"));
        assertEquals("22℃ 多云", phone.text("fragment_wireless_weather_info"));
        assertEquals("附近发现免费WiFi", phone.text("fragment_wireless_show"));

        // The quoted text taps the button by its label.
        phone.tap("\"立即连接\"");
        // FWService enabled the network 证书认证 saved (id 0) and asked the platform to connect.
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        assertEquals(Pair.create(0, true), shadowOf(wifi).getLastEnabledNetwork());
        // Enabling the network joins nothing by itself; the test joins for the platform, and that
        // broadcast starts the portal check.
        Host.join(DG_FREE);
        // Gives the portal check time for its delayed probe and its reply.
        phone.waitMs(1500);
        assertTrue(phone.newToasts().contains("上网认证通过！"));
        assertEquals(DG_FREE, phone.text("fragment_wireless_name"));
        assertEquals("WiFi测速", phone.text("fragment_wireless_search"));

        // The network drops and is joined again: it let this device in already, no portal now.
        Host.drop();
        // Lets the drop's broadcast reach the tab before its button is read.
        phone.settle();
        assertEquals("立即连接", phone.text("fragment_wireless_search"));
        phone.tap("\"立即连接\"");
        Host.join(DG_FREE);
        phone.waitMs(1500);
        assertEquals("WiFi测速", phone.text("fragment_wireless_search"));
        // No toast this time: the portal has let this device in already.
        assertTrue(phone.newToasts().isEmpty());
    }

    @Test
    public void speedTestMeasuresADownloadFromTheServer() throws Exception {
        startToMain();
        Host.join("Home");
        // On a network that is not listed, the tab just shows the joined name.
        phone.tap("smart_wireless_radio");
        assertEquals("Home", phone.text("fragment_wireless_name"));
        phone.tap("\"WiFi测速\"");
        phone.current(SpeedTestActivity.class);
        assertEquals("测速完成", phone.text("speed_state_tv"));
        // Passes for any positive measured value, since the speed depends on the run.
        assertTrue(Double.parseDouble(phone.text("speed_value_tv")) > 0);
        // With the servers down, the next download fails, so the failure text appears.
        StubServers.stop();
        phone.tap("\"重新测速\"");
        assertEquals("测速失败，请检查网络后重试", phone.text("speed_state_tv"));
        // Started again so that the servers are up when the class's teardown stops them.
        StubServers.start();
        phone.tap("title_left_lay");
        phone.current(MainActivity.class);
    }

    @Test
    public void outOfRangeItFindsAndWithWifiOffItAsksToSwitchItOn() {
        startToMain();
        provision();
        // Replaces the scan results, so DG_FREE is no longer among the networks found.
        Host.inRange("Home");
        phone.tap("smart_wireless_radio");
        assertEquals("寻找WiFi", phone.text("fragment_wireless_search"));
        assertEquals("附近暂未发现免费WiFi", phone.text("fragment_wireless_show"));

        Host.inRange(DG_FREE);
        // DG_FREE is back in range but Wi-Fi is off; tapping the button then offers the Wi-Fi
        // settings.
        Host.off();
        phone.settle();
        assertEquals("立即连接", phone.text("fragment_wireless_search"));
        phone.tap("\"立即连接\"").tap("\"去设置\"");
        assertEquals(Settings.ACTION_WIFI_SETTINGS, phone.otherApp().getAction());
    }
}
