package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.ExifInterface;

import com.zalsanex.smcommunity.okhttp.http.OkHttpUtil;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import stubs.server.StubServers;

/** The landlord's houses: list, detail with a new picture, and the doors linked to a house. */
public class HouseJobTest extends LandlordAppTest {

    @Test
    public void houseListDetailAndANewPicture() throws Exception {
        signIn();
        phone.tap("mine_house_manager_lay");
        assertEquals("3栋1单元502", phone.text("item_house_name#0"));
        assertEquals("1人", phone.text("item_house_num#0"));
        assertEquals("暂无", phone.text("item_house_num#1"));

        phone.tap("item_house_name#0");
        phone.current(HouseInfoActivity.class);
        assertEquals("已租", phone.text("tv_house_state"));
        assertEquals("东城街道雅园社区居委会", phone.text("tv_house_commettee"));
        assertEquals("1人", phone.text("tv_house_no"));
        assertEquals("东门、3栋大堂", phone.text("tv_door_name"));

        // The picture: camera, crop 2:1, upload, then saved as the house's picture.
        phone.tap("rl_house");
        assertEquals("房屋图片", phone.text("title_name_tv"));
        phone.tap("tv_take_phone").pick(photo(1200, 900));
        assertArrayEquals(new int[]{800, 400}, cropped());
        phone.tap("title_right_tv_complete").tap("title_right_tv_complete");
        phone.current(HouseInfoActivity.class);
        assertTrue(uploaded(serverHouse("1").getHouseImageUrl()));
    }

    @Test
    public void linkTheCommunitysOtherDoorToAHouse() throws Exception {
        signIn();
        openHouse(1);
        assertEquals("东门", phone.text("tv_door_name"));

        // The house's door ticked, the community's other doors offered unticked, also 地下车库
        // that no house of his has.
        phone.tap("re_house_door");
        assertEquals("东门", phone.text("item_door_name#0"));
        assertEquals("3栋大堂", phone.text("item_door_name#1"));
        assertEquals("地下车库", phone.text("item_door_name#2"));
        assertTrue(phone.sees("iv_select#0"));
        assertFalse(phone.sees("iv_select#1"));
        assertFalse(phone.sees("iv_select#2"));

        phone.tap("item_door_name#1").tap("item_door_name#2").tap("title_right_tv_complete");
        phone.current(HouseInfoActivity.class);
        assertEquals("东门、3栋大堂、地下车库", phone.text("tv_door_name"));
        phone.tap("re_house_door");
        assertTrue(phone.sees("iv_select#2"));

        // Unticking every door saves an empty link list.
        phone.tap("item_door_name#0").tap("item_door_name#1").tap("item_door_name#2").tap("title_right_tv_complete");
        assertEquals("", phone.text("tv_door_name"));
        assertEquals(Collections.emptyList(), serverHouse("2").getDoorList());

        // The server lost the session: nothing is saved, the message shows and the screen stays.
        phone.tap("re_house_door");
        StubServers.stop();
        StubServers.start();
        phone.newToasts();
        phone.tap("item_door_name#0").tap("title_right_tv_complete");
        assertEquals(Collections.singletonList("登录已失效，请重新登录"), phone.newToasts());
        phone.current(DoorListActivity.class);
    }

    @Test
    public void houseListWithoutServerOffersToLoadAgain() throws Exception {
        signIn();
        // No network: the list offers to load again; with the network back it loads, the notice gone.
        Field field = OkHttpUtil.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpUtil.getInstance());
        field.set(OkHttpUtil.getInstance(), client.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build());
        try {
            phone.tap("mine_house_manager_lay");
            assertTrue(phone.sees("btn_house_load"));
        } finally {
            field.set(OkHttpUtil.getInstance(), client);
        }
        phone.tap("btn_house_load");
        assertFalse(phone.sees("btn_house_load"));
        assertEquals("3栋1单元502", phone.text("item_house_name#0"));

        // No server: the same offer; the server back, but it lost the session.
        phone.back();
        StubServers.stop();
        phone.tap("mine_house_manager_lay");
        assertTrue(phone.sees("btn_house_load"));
        StubServers.start();
        phone.tap("btn_house_load");
        assertEquals(Collections.singletonList("登录已失效，请重新登录"), phone.newToasts());
    }

    @Test
    public void aPhotoTakenOnItsSideAndAFailedUpload() throws Exception {
        signIn();
        openHouse(1);
        phone.tap("rl_house");
        // Taken on its side: the crop works on the picture turned upright.
        phone.tap("tv_take_phone").pick(turned(photo(600, 300)));
        assertArrayEquals(new int[]{300, 150}, cropped());

        // The upload fails: the screen says so and hands back the picture it was opened with.
        List<Activity> stack = phone.stack();
        Activity select = stack.get(stack.size() - 2);
        StubServers.stop();
        try {
            phone.tap("title_right_tv_complete");
            assertEquals(Collections.singletonList("图片上传失败"), phone.newToasts());
            phone.tap("title_right_tv_complete");
            assertEquals(select.getIntent().getStringExtra("path"), shadowOf(select).getResultIntent().getStringExtra("path"));
        } finally {
            StubServers.start();
        }
    }

    /** The photo as a camera held on its side saves it: the picture as taken, noted as turned 90°. */
    private static String turned(String photo) throws IOException {
        ExifInterface exif = new ExifInterface(photo);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return photo;
    }
}
