/*
 * Opens the Mine tab and checks it before and after a password sign-in: first the register/login
 * prompt, then the signed-in user's nickname, sex icon and avatar. It also checks that confirming
 * the hotline hands a call intent for the server's number to another app.
 */
package com.zalsanex.smcommunity.mvp.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mvp.ui.activity.AccountTest;

import org.junit.Test;

/** The Mine tab: the signed-in user's phone, nickname, sex and avatar; the hotline from the server, dialled. */
public class MineJobTest extends AccountTest {

    /**
     * Drawables loaded from the same resource share one ConstantState even when the Drawable
     * objects differ, so comparing the states tells which resource the ImageView shows.
     */
    private void assertShows(int drawable, String imageView) {
        ImageView view = (ImageView) phone.find(imageView);
        assertEquals(view.getResources().getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void afterSignInItShowsTheUserAndTheServersHotlineIsDialled() {
        openMine();
        assertEquals("0769-22886688", phone.text("tv_hot_line"));
        // Before sign-in the nickname field holds the prompt to register or log in.
        assertEquals("注册/登录", phone.text("tv_Minefrag_Nick_Name"));
        phone.tap("ll_Minefrag_userinfo");
        passwordLogin(LANDLORD, LANDLORD_PASSWORD);
        assertEquals("昵称：王房东", phone.text("tv_Minefrag_Nick_Name"));
        assertShows(R.drawable.icon_me_male, "iv_minefrag_sex");
        assertShows(R.drawable.pic_me_avatar_, "mine_head_iv");

        // The quoted argument picks the dialog's confirm button by its text; the call is only
        // placed after that confirmation.
        phone.tap("mine_hotline_lay").tap("\"确定\"");
        // The intent the app handed to another app, here the dialer.
        Intent call = phone.otherApp();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0769-22886688", call.getDataString());
    }
}
