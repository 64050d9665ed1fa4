/*
 * Signs in and walks the settings screens: changing the bound number, signing out, clearing the
 * cache, the about page, both agreement pages and sending feedback. The number change and the
 * sign-out are checked through MainApplication asking for a new sign-in. The feedback is checked
 * by reading what the stub servers stored. assertPage checks a web page and backs out of it, so
 * callers continue from the screen that opened it.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalsanex.smcommunity.configs.MainApplication;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import stubs.server.StubServers;

/** Settings: the bound phone, sign-out, the cache, about us and the agreement pages; and feedback. */
public class SettingsJobTest extends AccountTest {

    @Test
    public void boundPhoneIsChangedInTwoStepsThenTheNewNumberSignsIn() {
        signIn(LANDLORD, LANDLORD_PASSWORD);
        // The first step shows the current number, already filled in, for verification.
        phone.tap("mine_set_lay").tap("reset_phone_number_lay");
        assertEquals(LANDLORD, phone.text("et_set_phone"));
        // feed_commit_next leads from verifying the old number to entering the new one on the same
        // screen, with the same field ids.
        phone.tap("get_validate_code_btn").type("et_code", code(LANDLORD)).tap("feed_commit_next");
        assertEquals("新手机号", phone.text("tv_set_phone"));
        phone.type("et_set_phone", "13600136000").tap("get_validate_code_btn");
        phone.type("et_code", code("13600136000")).tap("feed_commit_tv");
        assertToast("修改成功");
        // A changed number ends the session, so the app returns to the login screen, and the new
        // number signs in with the old password.
        phone.current(LoginActivity.class);
        assertTrue(MainApplication.get().needLogin());
        passwordLogin("13600136000", LANDLORD_PASSWORD);
    }

    @Test
    public void phoneChangeChecksAndRefusalsShowTheirMessages() {
        signIn(LANDLORD, LANDLORD_PASSWORD);
        phone.tap("mine_set_lay").tap("reset_phone_number_lay");
        // Ten digits, refused when a code is asked for.
        phone.type("et_set_phone", "1380013800").tap("get_validate_code_btn");
        assertToast("请输入正确的手机号码");
        // A real code for another number still fails the first step, which must verify the
        // account's own number.
        phone.type("et_set_phone", "13900139000").tap("get_validate_code_btn");
        phone.type("et_code", code("13900139000")).tap("feed_commit_next");
        assertToast("手机号与当前账号不符");
        // The right number with a made-up code is refused, and the screen stays on its first step.
        phone.type("et_set_phone", LANDLORD).type("et_code", "123456").tap("feed_commit_next");
        assertToast("验证码错误或已过期");
        assertTrue(phone.sees("feed_commit_next"));
    }

    @Test
    public void signOutAndClearTheCache() throws IOException {
        signIn(LANDLORD, LANDLORD_PASSWORD);
        // Writing 8192 zero bytes (8 KB) into the cache directory makes sure the size shown is not
        // zero.
        try (FileOutputStream out = new FileOutputStream(new File(phone.current().getCacheDir(), "page.tmp"))) {
            out.write(new byte[8192]);
        }
        phone.tap("mine_set_lay");
        assertNotEquals("0KB", phone.text("set_cache_size_tv"));
        // The wait lets the clean's delayed result arrive before its toast and the new size are
        // checked.
        phone.tap("set_clean_lay").waitMs(2100);
        assertToast("清理完成~");
        assertEquals("0KB", phone.text("set_cache_size_tv"));
        // A second clean, with nothing left, gives a different message.
        phone.tap("set_clean_lay");
        assertToast("不需要清理");

        // The sign-out asks for confirmation first.
        phone.tap("login_out").tap("\"确定\"");
        phone.current(MainActivity.class);
        // Once signed out, the Mine tab offers sign-up and sign-in again and hides the number.
        assertEquals("注册/登录", phone.text("tv_Minefrag_Nick_Name"));
        assertFalse(phone.sees("mMinePhoneTv"));
        assertTrue(MainApplication.get().needLogin());
    }

    /**
     * Checks that a WebViewActivity shows the given title and last loaded the given address, then
     * goes back to the screen that opened it.
     */
    private void assertPage(String title, String url) {
        phone.current(WebViewActivity.class);
        assertEquals(title, phone.text("title_name_tv"));
        assertEquals(url, shadowOf((WebView) phone.find("web_view")).getLastLoadedUrl());
        phone.back();
    }

    @Test
    public void aboutUsShowsTheServersTextAndAgreementLinksOpenTheirPages() {
        openMine();
        phone.tap("mine_set_lay").tap("set_about_lay");
        String about = phone.text("tv_about_us_content");
        // The content must begin with its indented opening text and contain no #DG# marker. The
        // text itself is the failure message, so a mismatch shows it.
        assertTrue(about, about.startsWith("        智慧社区为东莞的住户和房东提供") && !about.contains("#DG#"));
        phone.tap("about_tv_xieyi");
        assertPage("用户服务协议", "http://app.example:81/user/service.html");
        // Backs out of the about screen and then the settings screen to reach the Mine tab.
        phone.back().back();

        // The login and register screens each link to the agreement, each at its own address.
        phone.tap("ll_Minefrag_userinfo").tap("tv_login_contract");
        assertPage("用户协议", "http://agreement.example:81/user/service.html");
        phone.tap("tv_to_register").tap("tv_login_contract");
        assertPage("用户协议", "http://terms-host.example:81/user/service.html");
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        openMine();
        // Submitting empty feedback is refused.
        phone.tap("mine_feed_back_lay").tap("feed_commit_tv");
        assertToast("请输入反馈内容");
        phone.type("feed_content_et", "东门的门禁反应有点慢").type("feed_contact_et", "13700000005").tap("feed_commit_tv");
        assertToast("提交成功，感谢您的反馈");
        phone.current(MainActivity.class);
        // The newest stored entry is the one just sent.
        List<Map<String, String>> stored = StubServers.feedback();
        assertEquals("东门的门禁反应有点慢", stored.get(stored.size() - 1).get("content"));
        assertEquals("13700000005", stored.get(stored.size() - 1).get("contact"));
    }
}
