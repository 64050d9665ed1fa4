package com.zalsanex.smcommunity.mvp.ui.fragment;

import com.zalsanex.smcommunity.mvp.ui.activity.LoginActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.MainActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.WifiConfimdActivity;
import com.zalsanex.smcommunity.run.AppTest;
import com.zalsanex.smcommunity.run.Host;

import stubs.server.StubServers;

/** Steps the Wi-Fi jobs share, both from the Mine tab: signing in, and 证书认证 for the SSID list. */
abstract class WifiAppTest extends AppTest {

    static final String DG_FREE = "无线东莞DG-FREE";
    static final String LANDLORD = "13800138000";

    void signIn() {
        phone.tap("smart_self").tap("ll_Minefrag_userinfo");
        phone.current(LoginActivity.class);
        phone.type("et_phone_number", LANDLORD).type("et_login_secret", "a123456").tap("btn_login");
        phone.current(MainActivity.class);
    }

    /** 证书认证 with DG_FREE in range; afterwards the phone has not joined a network. */
    void provision() {
        Host.inRange(DG_FREE);
        phone.tap("smart_self").tap("mine_set_802x");
        phone.current(WifiConfimdActivity.class);
        phone.type("lo_phone_et", LANDLORD).tap("get_validate_code_btn");
        phone.type("validate_code_et", StubServers.lastCode(LANDLORD)).tap("lo_login_btn");
        phone.current(MainActivity.class);
        Host.drop();
        phone.settle();
    }
}
