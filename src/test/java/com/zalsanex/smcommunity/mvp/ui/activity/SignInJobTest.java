/*
 * Covers signing up with an SMS code, signing in by password and by code, and the password setup
 * forced after a code sign-in of a number that has none. Each success path ends with a password
 * sign-in, which proves the server kept the account and its password. The check tests follow each
 * screen's refusals in turn, and the server tests check that the server's refusals reach the
 * screen. The last test stops the stub servers to see failures reported and code buttons left
 * usable; it restarts them in a finally block so later tests still have a server.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.server.StubServers;

/** Sign-up, sign-in by password and by SMS code, and setting the password after an SMS sign-in. */
public class SignInJobTest extends AccountTest {

    /**
     * Shown for an empty number, a short one and one with a wrong first digit or a letter.
     */
    private static final String BAD_PHONE = "请输入正确的手机号";
    /**
     * Shown for a password that has only letters or only digits.
     */
    private static final String BAD_PASSWORD = "请输入6-16位数字和字母组合的密码";

    @Test
    public void registerWithAnSmsCodeThenSignInWithThePassword() {
        openMine();
        phone.tap("ll_Minefrag_userinfo").tap("tv_to_register");
        phone.type("lo_phone_et", "13700000001").tap("get_validate_code_btn");
        // The code is requested before code(...) is read, the order a user follows.
        phone.type("validate_code_et", code("13700000001")).type("et_secret", "b123456").tap("lo_login_btn");
        assertToast("注册成功");
        // Signing up does not sign in, so the app returns to the login screen.
        phone.current(LoginActivity.class);
        passwordLogin("13700000001", "b123456");
    }

    @Test
    public void smsSignInOfANumberWithoutPasswordSetsOneAndSignsIn() {
        openMine();
        // Switches the login screen to SMS code sign-in.
        phone.tap("ll_Minefrag_userinfo").tap("tv_valid_Code_login");
        phone.type("et_phone_number", "13900139000").tap("get_validate_code_tv");
        phone.type("validate_code_et_login", code("13900139000")).tap("btn_login");
        // A number with no password yet is sent to set one before the sign-in completes.
        phone.current(PwdSetActivity.class);
        phone.type("et_pwd_set", "e123456").type("et_pwd_new_sure", "e123456").tap("login_commit_tv");
        assertSignedIn("13900139000");

        signOut();
        phone.tap("ll_Minefrag_userinfo");
        passwordLogin("13900139000", "e123456");
    }

    @Test
    public void everyInputCheckShowsItsMessage() {
        openMine();
        // Signs in with every field empty.
        phone.tap("ll_Minefrag_userinfo").tap("btn_login");
        assertToast(BAD_PHONE);
        // Ten digits.
        phone.type("et_phone_number", "1380013800").type("et_login_secret", "a123456").tap("btn_login");
        assertToast(BAD_PHONE);
        // Seven letters and no digit.
        phone.type("et_phone_number", LANDLORD).type("et_login_secret", "abcdefg").tap("btn_login");
        assertToast(BAD_PASSWORD);
        // In code mode an empty code is the first thing reported, since the number is still valid.
        phone.tap("tv_valid_Code_login").tap("btn_login");
        assertToast("请输入验证码");
        // Ten digits starting with 2, refused when a code is asked for.
        phone.type("et_phone_number", "2380013800").tap("get_validate_code_tv");
        assertToast(BAD_PHONE);

        // On the register screen, the code button is tapped with no number.
        phone.tap("tv_to_register").tap("get_validate_code_btn");
        assertToast(BAD_PHONE);
        // Eleven characters, the last of them a letter.
        phone.type("lo_phone_et", "1380013800a").tap("lo_login_btn");
        assertToast(BAD_PHONE);
        // A valid number with no code typed.
        phone.type("lo_phone_et", "13700000002").tap("lo_login_btn");
        assertToast("请输入验证码");
        // Back on the login screen, still in code mode; 13500000003 has no password yet, as the
        // setup screen that follows shows.
        phone.back();

        phone.type("et_phone_number", "13500000003").tap("get_validate_code_tv");
        phone.type("validate_code_et_login", code("13500000003")).tap("btn_login");
        phone.current(PwdSetActivity.class);
        // The password setup refuses an empty password first, then an empty confirmation.
        phone.tap("login_commit_tv");
        assertToast("请输入密码");
        phone.type("et_pwd_set", "b123456").tap("login_commit_tv");
        assertToast("请输入确认密码");
        // Digits only.
        phone.type("et_pwd_set", "1234567").type("et_pwd_new_sure", "1234567").tap("login_commit_tv");
        assertToast(BAD_PASSWORD);
        // Two passwords that differ by one digit.
        phone.type("et_pwd_set", "b123456").type("et_pwd_new_sure", "b123457").tap("login_commit_tv");
        assertToast("两次输入的密码不相同");
        phone.current(PwdSetActivity.class);
    }

    @Test
    public void theServersRefusalsReachTheScreen() {
        openMine();
        phone.tap("ll_Minefrag_userinfo");
        // The landlord's number with a password that is not theirs.
        phone.type("et_phone_number", LANDLORD).type("et_login_secret", "b123456").tap("btn_login");
        assertToast("密码错误");
        // The wrong password stays typed, so the unknown number is what the server reports.
        phone.type("et_phone_number", "13700000009").tap("btn_login");
        assertToast("该手机号未注册");
        phone.tap("tv_valid_Code_login").type("et_phone_number", LANDLORD).tap("get_validate_code_tv");
        // Appending a digit makes a code that can never match.
        phone.type("validate_code_et_login", code(LANDLORD) + "9").tap("btn_login");
        assertToast("验证码错误或已过期");

        // Registering a number that already has an account is refused even with a valid code, and
        // the register screen stays.
        phone.tap("tv_to_register").type("lo_phone_et", LANDLORD).tap("get_validate_code_btn");
        phone.type("validate_code_et", code(LANDLORD)).type("et_secret", "b123456").tap("lo_login_btn");
        assertToast("该手机号已注册");
        phone.current(RegisterActivity.class);
    }

    @Test
    public void anUnreachableServerIsToldAndTheCodeButtonsWorkAgain() throws Exception {
        openMine();
        phone.tap("ll_Minefrag_userinfo");
        // With the servers down, every request below fails.
        StubServers.stop();
        try {
            phone.type("et_phone_number", LANDLORD).type("et_login_secret", LANDLORD_PASSWORD).tap("btn_login");
            assertToast("登录失败");
            phone.tap("tv_valid_Code_login").tap("get_validate_code_tv");
            assertToast("获取验证码失败");
            // After a failed request the code button is enabled again instead of being left
            // waiting.
            assertTrue(phone.find("get_validate_code_tv").isEnabled());

            // The forgot link opens the phone reset screen, whose code button must recover the
            // same way.
            phone.tap("tv_forget_secret").type("et_phone_updatepwdphone", LANDLORD).tap("get_validate_code_tv_updatepwdphone");
            assertToast("获取验证码失败");
            assertTrue(phone.find("get_validate_code_tv_updatepwdphone").isEnabled());
            // A second tap on the forgot link moves on to the e-mail reset screen.
            phone.tap("tv_forget_secret").type("et_email_updatepwdemail", "landlord@example.com")
                    .tap("get_validate_code_tv_updatepwdphone");
            assertToast("获取验证码失败");
            // The button's label also returns to its first text.
            assertEquals("发送验证码", phone.text("get_validate_code_tv_updatepwdphone"));
            assertTrue(phone.find("get_validate_code_tv_updatepwdphone").isEnabled());
        } finally {
            // Restarts the servers even when an assertion failed, so later tests have them.
            StubServers.start();
        }
    }
}
