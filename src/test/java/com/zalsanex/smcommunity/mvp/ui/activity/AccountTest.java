package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsanex.smcommunity.run.AppTest;

import org.junit.Before;

import java.util.List;

import stubs.server.StubServers;

/** What the account job tests share. Each test starts from the seed's server data, so no test sees another's changes. */
public abstract class AccountTest extends AppTest {

    protected static final String LANDLORD = "13800138000";
    protected static final String LANDLORD_PASSWORD = "a123456";

    @Before
    public void freshServerData() throws Exception {
        StubServers.stop();
        StubServers.start();
    }

    /** The last SMS or e-mail code the server sent to. */
    protected static String code(String to) {
        return StubServers.lastCode(to);
    }

    /** Starts the app and opens the Mine tab. */
    protected void openMine() {
        startToMain();
        phone.tap("smart_self");
    }

    /** From the start: the Mine tab's login, with the password. */
    protected void signIn(String mobile, String password) {
        openMine();
        phone.tap("ll_Minefrag_userinfo");
        passwordLogin(mobile, password);
    }

    /** On the login screen: signs in with the password and is back on the Mine tab. */
    protected void passwordLogin(String mobile, String password) {
        phone.type("et_phone_number", mobile).type("et_login_secret", password).tap("btn_login");
        assertToast("登录成功");
        assertSignedIn(mobile);
    }

    protected void assertSignedIn(String mobile) {
        phone.current(MainActivity.class);
        assertEquals("Tel：" + mobile, phone.text("mMinePhoneTv"));
    }

    /** From the Mine tab: Settings, sign out, confirm. */
    protected void signOut() {
        phone.tap("mine_set_lay").tap("login_out").tap("\"确定\"");
        phone.current(MainActivity.class);
        assertEquals("注册/登录", phone.text("tv_Minefrag_Nick_Name"));
    }

    /** The toasts since the last look include text. */
    protected void assertToast(String text) {
        List<String> toasts = phone.newToasts();
        assertTrue(text + " not in " + toasts, toasts.contains(text));
    }
}
