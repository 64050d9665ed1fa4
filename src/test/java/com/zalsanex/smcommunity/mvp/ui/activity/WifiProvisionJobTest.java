/*
 * Drives 证书认证 through the phone's screens against the stub servers. A valid number plus the code
 * the stub issued ends with a PEAP network in the platform Wi-Fi store, and the Wireless tab
 * offering it. A short number asks for no code, and a wrong code is refused with nothing saved.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;

import com.zalsanex.smcommunity.run.AppTest;
import com.zalsanex.smcommunity.run.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StubServers;

/**
 * 证书认证 from the Mine tab: a code by SMS, then the SSID list and password from the server; the
 * PEAP network is added and the list kept for the Wireless tab.
 */
public class WifiProvisionJobTest extends AppTest {

    private static final String SSID = "无线东莞DG-FREE";
    private static final String MOBILE = "13800138000";

    /**
     * Reads back what the app saved from the shadowed WifiManager; the second test expects it
     * empty, so no network is there before 证书认证.
     */
    private List<WifiConfiguration> saved() {
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class).getConfiguredNetworks();
    }

    @Test
    public void addsThePeapNetworkAndKeepsTheListForTheWirelessTab() {
        // Two networks are in range, so the listed SSID has to be picked out from among others.
        Host.inRange("Home", SSID);
        startToMain();
        phone.tap("smart_self").tap("mine_set_802x");
        phone.current(WifiConfimdActivity.class);
        phone.type("lo_phone_et", MOBILE).tap("get_validate_code_btn");
        assertTrue(phone.newToasts().contains("验证码已发送"));
        assertFalse(phone.find("get_validate_code_btn").isEnabled());
        phone.type("validate_code_et", StubServers.lastCode(MOBILE)).tap("lo_login_btn");
        assertTrue(phone.newToasts().contains("认证成功！"));
        phone.current(MainActivity.class);

        // The first entry is taken to be the PEAP network 证书认证 added.
        WifiConfiguration peap = saved().get(0);
        // The platform stores an SSID inside double quotes, so the expected value is wrapped in
        // them.
        assertEquals("\"" + SSID + "\"", peap.SSID);
        assertTrue(peap.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, peap.enterpriseConfig.getEapMethod());
        assertEquals(MOBILE, peap.enterpriseConfig.getIdentity());

        Host.drop(); // not joined yet
        phone.settle().tap("smart_wireless_radio");
        assertEquals("立即连接", phone.text("fragment_wireless_search"));
        assertEquals("附近发现免费WiFi", phone.text("fragment_wireless_show"));
    }

    @Test
    public void aBadNumberAsksForNoCodeAndAWrongCodeIsRefused() {
        Host.inRange(SSID);
        startToMain();
        phone.tap("smart_self").tap("mine_set_802x");
        // Ten digits, one short of MOBILE's eleven: no code is requested, so the button keeps its
        // label and the stub holds no code for this number.
        phone.type("lo_phone_et", "1380013800").tap("get_validate_code_btn");
        assertEquals("获取验证码", phone.text("get_validate_code_btn"));
        assertNull(StubServers.lastCode("1380013800"));

        phone.type("lo_phone_et", MOBILE).tap("get_validate_code_btn");
        // Picks a code sure to differ from the issued one: if the stub sent 000000 the test types
        // 111111, otherwise it types 000000.
        String wrong = "000000".equals(StubServers.lastCode(MOBILE)) ? "111111" : "000000";
        phone.type("validate_code_et", wrong).tap("lo_login_btn");
        assertTrue(phone.newToasts().contains("验证码错误或已过期"));
        phone.current(WifiConfimdActivity.class);
        assertTrue(saved().isEmpty());
    }
}
