/*
 * Signs in as the landlord and sets the avatar from a generated picture, first through the camera
 * and then through the gallery, then picks the female sex and a nickname and saves. After signing
 * out and in again it checks that the Mine tab shows all three. A second test hands the cropper a
 * file whose bytes are not an image. Robolectric's native graphics mode is on, so the pictures are
 * decoded and cropped for real.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The profile: avatar from the camera or the gallery, cropped and uploaded; nickname and sex; shown on the Mine tab.
 * Pictures are decoded for real, as in a run from start.sh.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest extends AccountTest {

    /**
     * Draws a 400 by 300 picture with an orange 200 by 200 square at (100, 50), leaving 100 pixels
     * at each side and 50 above and below. It is written as a PNG temp file so the cropper has
     * real content to work on.
     */
    private static File picture() throws IOException {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(100, 50, 200, 200);
        File file = File.createTempFile("face", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Drawables loaded from the same resource share one constant state, so equal states mean the
     * view shows that resource.
     */
    private void assertShows(int drawable, String imageView) {
        ImageView view = (ImageView) phone.find(imageView);
        assertEquals(view.getResources().getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void avatarNicknameAndSexAreSavedAndShownOnTheMineTab() throws IOException {
        File face = picture();
        signIn(LANDLORD, LANDLORD_PASSWORD);
        phone.tap("iv_minefrag_edit_nickName");
        // The camera pick passes through the crop screen, checked next, before the avatar is set.
        phone.tap("img_info_headImage").tap("\"拍照\"").pick(face.getPath());
        phone.current(CropActivity.class);
        phone.tap("title_right_tv_complete");
        // The gallery pick replaces the camera's avatar through the same crop step.
        phone.tap("img_info_headImage").tap("\"相册\"").pick(face.getPath()).tap("title_right_tv_complete");
        phone.tap("rel_info_sex").tap("rel_info_sex_femal").tap("title_right_tv_complete");
        assertEquals("女", phone.text("tv_info_sex"));
        phone.type("et_info_nickName", "小王").tap("btn_info_save");
        assertToast("修改成功");
        assertSignedIn(LANDLORD);
        // The saved avatar address points at the server's file store, so the upload finished.
        assertTrue(MainApplication.get().getHeadUrl().startsWith("http://api.backend.example:83/app/files/"));

        // Signing out and in again reloads the profile, so the checks below cannot pass on screen
        // state left from editing.
        signOut();
        phone.tap("ll_Minefrag_userinfo");
        passwordLogin(LANDLORD, LANDLORD_PASSWORD);
        assertEquals("昵称：小王", phone.text("tv_Minefrag_Nick_Name"));
        assertShows(R.drawable.icon_me_female, "iv_minefrag_sex");
        // The avatar view holds a rounded bitmap once the uploaded picture is shown.
        assertTrue(((ImageView) phone.find("mine_head_iv")).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void aPictureThatCannotBeCroppedShowsTheCropError() throws IOException {
        // The .jpg name promises a picture, but the file holds only text.
        File notAPicture = File.createTempFile("notes", ".jpg");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        signIn(LANDLORD, LANDLORD_PASSWORD);
        phone.tap("iv_minefrag_edit_nickName").tap("img_info_headImage").tap("\"相册\"").pick(notAPicture.getPath());
        assertToast("图片剪切失败");
        // The failed crop leaves the user on the profile screen.
        phone.current(UserInfoActivity.class);
    }
}
