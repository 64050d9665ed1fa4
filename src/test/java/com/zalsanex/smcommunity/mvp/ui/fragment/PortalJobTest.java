package com.zalsanex.smcommunity.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.mvp.ui.activity.RegisterActivity;
import com.zalsanex.smcommunity.run.Host;
import com.zalsanex.smcommunity.utils.LocationUtils;

import org.junit.Test;

import stubs.server.StubServers;

/**
 * The captive portal of a listed network: the probe finds it; without a sign-in RegisterActivity
 * opens; signed in, the device is let in through connectionWifi with the values the probe stored,
 * and the minutes and flow are shown.
 */
public class PortalJobTest extends WifiAppTest {

    @Test
    public void theProbeFindsThePortalAndTheSignedInDeviceIsLetIn() throws Exception {
        StubServers.stop();
        StubServers.start(); // a portal that has let no one in yet
        startToMain();
        provision();
        Host.join(DG_FREE);
        phone.tap("smart_wireless_radio").waitMs(1500);
        phone.current(RegisterActivity.class);
        phone.back();
        assertEquals("立即认证", phone.text("fragment_wireless_search"));
        assertTrue(phone.newToasts().contains("该设备未认证上网"));

        signIn();
        phone.tap("smart_wireless_radio").tap("\"立即认证\"").waitMs(1500);
        assertTrue(phone.newToasts().contains("上网认证通过！"));
        assertEquals("WiFi测速", phone.text("fragment_wireless_search"));
        assertEquals("0分钟", phone.text("tv_wireless_longtime"));
        assertTrue(phone.text("tv_wireless_todayflow").matches("\\d+\\.\\d\\dMB"));
        assertTrue(phone.text("tv_wireless_totalflow").matches("\\d+\\.\\d\\dMB"));
    }

    @Test
    public void leavingForTheSettingsWhileThePortalCheckWaitsEndsTheCheck() throws Exception {
        StubServers.stop();
        StubServers.start();
        startToMain();
        provision();
        Host.join(DG_FREE);
        phone.tap("smart_wireless_radio"); // the check waits 1 s before its probe
        // Meanwhile a failed location fix asks to open the settings, and the user goes there.
        MainApplication.get().locationHandler.sendEmptyMessage(LocationUtils.MSG_LOCATION_FAILED);
        shadowOf(Looper.getMainLooper()).idle();
        phone.tap("\"去设置\"").waitMs(1500);
        assertEquals(Settings.ACTION_SETTINGS, phone.otherApp().getAction());
    }

    @Test
    public void aPortalOutOfReachOrRefusingIsReported() throws Exception {
        StubServers.stop();
        StubServers.start();
        startToMain();
        signIn();
        provision();
        Host.join(DG_FREE);
        StubServers.stop();
        phone.tap("smart_wireless_radio").waitMs(1500);
        assertTrue(phone.newToasts().contains("认证失败"));
        assertEquals("立即认证", phone.text("fragment_wireless_search"));

        StubServers.start(); // back, without the sign-in it knew
        phone.tap("\"立即认证\"").waitMs(1500);
        assertTrue(phone.newToasts().contains("请先登录"));
        assertEquals("立即认证", phone.text("fragment_wireless_search"));
    }
}
