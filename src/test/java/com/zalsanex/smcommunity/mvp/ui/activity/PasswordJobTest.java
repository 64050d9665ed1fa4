/*
 * Drives the app's screens through the shared phone helper to reset a forgotten password with an
 * SMS or e-mail code, and to change it while signed in. Each success path asserts the success
 * toast and the screen it lands on, then signs in with the new password, so a pass shows the new
 * password really works. The check tests walk each screen's refusals in the order the screen
 * raises them. Typed fields keep their text between taps, so each step retypes only the field it
 * is about.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import org.junit.Test;

/** A forgotten password reset by phone or e-mail, and the password changed while signed in. */
public class PasswordJobTest extends AccountTest {

    /**
     * Shown both for an empty number and for a malformed one.
     */
    private static final String BAD_PHONE = "请输入正确的手机号";
    /**
     * Shown for a new password that is all letters or all digits.
     */
    private static final String BAD_PASSWORD = "请输入6-16位数字和字母组合的密码";

    @Test
    public void forgottenPasswordIsResetByPhone() {
        openMine();
        phone.tap("ll_Minefrag_userinfo").tap("tv_forget_secret");
        // The code is requested before code(LANDLORD) is read into the code field, the same order
        // a user follows.
        phone.type("et_phone_updatepwdphone", LANDLORD).tap("get_validate_code_tv_updatepwdphone");
        phone.type("validate_code_et_updatepwdphone", code(LANDLORD))
                .type("et_pwd_new_phone_updatepwdphone", "b123456").tap("login_commit_tv");
        assertToast("密码修改成功");
        // A finished reset returns to the login screen rather than signing in.
        phone.current(LoginActivity.class);
        passwordLogin(LANDLORD, "b123456");
    }

    @Test
    public void forgottenPasswordIsResetByEmail() {
        openMine();
        // The second tap on the forgot link is made on the phone reset screen and switches to the
        // e-mail reset screen.
        phone.tap("ll_Minefrag_userinfo").tap("tv_forget_secret").tap("tv_forget_secret");
        // The e-mail screen reuses the phone screen's ids for its code button, code field and new
        // password field.
        phone.type("et_email_updatepwdemail", "landlord@example.com").tap("get_validate_code_tv_updatepwdphone");
        phone.type("validate_code_et_updatepwdphone", code("landlord@example.com"))
                .type("et_pwd_new_phone_updatepwdphone", "c123456").tap("login_commit_tv");
        assertToast("密码修改成功");
        phone.current(LoginActivity.class);
        // The reset went through an address, yet the sign-in uses the landlord's number, so that
        // address is bound to the same account.
        passwordLogin(LANDLORD, "c123456");
    }

    @Test
    public void passwordIsChangedWhileSignedIn() {
        signIn(LANDLORD, LANDLORD_PASSWORD);
        phone.tap("mine_set_lay").tap("reset_secret_lay");
        phone.type("et_pwd_old", LANDLORD_PASSWORD).type("et_pwd_new_one", "d123456").type("et_pwd_new_two", "d123456")
                .tap("feed_commit_tv");
        assertToast("密码修改成功");
        // A change made while signed in stays on the settings screen, and going back reaches the
        // Mine tab for the sign-out.
        phone.current(SetActivity.class);
        phone.back();
        signOut();
        phone.tap("ll_Minefrag_userinfo");
        passwordLogin(LANDLORD, "d123456");
    }

    @Test
    public void resetChecksAndRefusalsShowTheirMessages() {
        openMine();
        // The code button is tapped while the number field is still empty.
        phone.tap("ll_Minefrag_userinfo").tap("tv_forget_secret").tap("get_validate_code_tv_updatepwdphone");
        assertToast(BAD_PHONE);
        // Ten digits, one short of a full number.
        phone.type("et_phone_updatepwdphone", "1380013800").tap("login_commit_tv");
        assertToast(BAD_PHONE);
        phone.type("et_phone_updatepwdphone", LANDLORD).tap("login_commit_tv");
        assertToast("请输入验证码");
        // All letters, so the password rule refuses it before any code is judged.
        phone.type("validate_code_et_updatepwdphone", "123456").type("et_pwd_new_phone_updatepwdphone", "abcdefg")
                .tap("login_commit_tv");
        assertToast(BAD_PASSWORD);
        phone.type("et_pwd_new_phone_updatepwdphone", "b123456").tap("login_commit_tv");
        // A made-up code passes the local checks and is refused with the wrong-or-expired message.
        assertToast("验证码错误或已过期");
        // The wrong code stays typed, so the unregistered number is reported ahead of it.
        phone.type("et_phone_updatepwdphone", "13700000009").tap("login_commit_tv");
        assertToast("该手机号未注册");

        // The address has no domain ending and is refused both by the code button and by the
        // submit.
        phone.tap("tv_forget_secret").type("et_email_updatepwdemail", "landlord@example")
                .tap("get_validate_code_tv_updatepwdphone");
        assertToast("请填入正确的邮箱地址");
        phone.tap("login_commit_tv");
        assertToast("请填入正确的邮箱地址");
        phone.type("et_email_updatepwdemail", "nobody@example.com").tap("login_commit_tv");
        assertToast("请输入验证码");
        // All digits this time, refused by the same rule as on the phone screen.
        phone.type("validate_code_et_updatepwdphone", "123456").type("et_pwd_new_phone_updatepwdphone", "1234567")
                .tap("login_commit_tv");
        assertToast(BAD_PASSWORD);
        phone.type("et_pwd_new_phone_updatepwdphone", "b123456").tap("login_commit_tv");
        assertToast("该邮箱未绑定账号");
        // A refusal leaves the user on the e-mail screen to try again.
        phone.current(UpdatePwdByEmailActivity.class);
    }

    @Test
    public void changeChecksAndRefusalShowTheirMessages() {
        signIn(LANDLORD, LANDLORD_PASSWORD);
        // Submitting with every field empty gives the first check, which is on the old password.
        phone.tap("mine_set_lay").tap("reset_secret_lay").tap("feed_commit_tv");
        assertToast("旧密码不能为空！");
        phone.type("et_pwd_old", "x123456").tap("feed_commit_tv");
        assertToast("新密码不能为空！");
        // Two characters pass the empty checks but fail the length check once a confirmation is
        // typed.
        phone.type("et_pwd_new_one", "b1").tap("feed_commit_tv");
        assertToast("确认密码不能为空！");
        phone.type("et_pwd_new_two", "b1").tap("feed_commit_tv");
        assertToast("新密码至少输入6位！");
        // Seven letters with no digit.
        phone.type("et_pwd_new_one", "bcdefgh").type("et_pwd_new_two", "bcdefgh").tap("feed_commit_tv");
        assertToast("新密码必须是字母加数字组合！");
        phone.type("et_pwd_new_one", "b123456").type("et_pwd_new_two", "b123457").tap("feed_commit_tv");
        assertToast("两次新密码不一致！");
        // x123456 has stayed in the old-password field since it was typed, so the server refuses
        // it.
        phone.type("et_pwd_new_two", "b123456").tap("feed_commit_tv");
        assertToast("原密码错误");
        phone.current(UpdatePwdActivity.class);
    }
}
