package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zalsanex.smcommunity.model.Owner;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import stubs.server.StubServers;

/** The landlord's own record: pictures and e-mail, saved and shown again. */
public class OwnerJobTest extends LandlordAppTest {

    @Test
    public void landlordProfile() throws Exception {
        signIn();
        phone.tap("mine_count_manager_lay");
        assertEquals("王建国", phone.text("tv_tenant_name"));
        assertEquals("13800138000", phone.text("tv_tenant_cardno"));
        assertEquals("landlord@example.com", phone.text("et_owner_email"));

        // No pictures yet: album or camera, cropped square for the avatar, card-shaped for the ID card.
        phone.tap("iv_tenant_image").tap("\"相册\"").pick(photo(1200, 900));
        assertArrayEquals(new int[]{640, 640}, cropped());
        phone.tap("title_right_tv_complete");
        phone.tap("iv_card_front").tap("\"拍照\"").pick(photo(1200, 900));
        assertArrayEquals(new int[]{810, 540}, cropped());
        phone.tap("title_right_tv_complete");
        String avatar = serverOwner().getIconUrl();
        assertTrue(uploaded(avatar));

        // An avatar there: it is changed through the picture screen.
        phone.tap("iv_tenant_image");
        assertEquals("头像", phone.text("title_name_tv"));
        phone.tap("tv_take_phone").pick(photo(800, 800)).tap("title_right_tv_complete").tap("title_right_tv_complete");

        // The e-mail: a bad address is refused, a good one saved.
        phone.tap("rel_house_end");
        assertEquals("landlord@example.com", phone.text("et_content"));
        phone.type("et_content", "wang@example").tap("title_right_tv_complete");
        assertEquals(Collections.singletonList("请输入正确的邮箱地址"), phone.newToasts());
        phone.type("et_content", "wang@example.com").tap("title_right_tv_complete");
        assertEquals("wang@example.com", phone.text("et_owner_email"));

        phone.back();
        phone.tap("mine_count_manager_lay");
        assertEquals("wang@example.com", phone.text("et_owner_email"));
        Owner o = serverOwner();
        assertTrue(uploaded(o.getIconUrl()));
        assertNotEquals(avatar, o.getIconUrl());
        assertTrue(uploaded(o.getIdCardFrontImageUrl()));
    }

    @Test
    public void landlordScreenWhenTheServerFails() throws Exception {
        signIn();
        phone.tap("mine_count_manager_lay");
        // A picture whose upload gets no answer, then one answered with a gateway's error page.
        tap("iv_jzz_front");
        phone.tap("\"相册\"").pick(photo(1200, 900));
        StubServers.stop();
        HttpServer gateway = null;
        try {
            phone.tap("title_right_tv_complete");
            assertEquals(Collections.singletonList("图片上传失败"), phone.newToasts());
            gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 83), 0);
            gateway.createContext("/", ex -> {
                ex.getRequestBody().readAllBytes();
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(502, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            gateway.start();
            tap("iv_jzz_front");
            phone.tap("\"相册\"").pick(photo(1200, 900)).tap("title_right_tv_complete");
            assertEquals(Collections.singletonList("图片上传失败"), phone.newToasts());

            // The details could not be loaded: a tap on the e-mail row says so.
            phone.back().tap("mine_count_manager_lay").tap("rel_house_end");
            assertEquals(Collections.singletonList("未获取到房东信息"), phone.newToasts());
        } finally {
            if (gateway != null) {
                gateway.stop(0);
            }
            StubServers.start();
        }
    }
}
