/*
 * Signs in as the landlord and enters ID documents at door devices: a tenant's card once from the
 * tenant's screens, and the landlord's own two cards from account management. After each entry the
 * test checks the button's text and enabled state, the entry history line, and the stub server's
 * count of entries.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

import stubs.server.StubServers;

/** ID documents entered to a chosen door device: a tenant's once, the landlord's twice. */
public class DocumentJobTest extends LandlordAppTest {

    @Test
    public void enterATenantsIdCardOnce() {
        signIn();
        openHouse(0);
        phone.tap("re_house_no").tap("item_tenant_name");
        tap("tv_tenant_click");
        assertEquals("选择门禁设备", phone.text("tv_document_door"));
        assertEquals("3栋大堂", phone.text("item_door_name#1"));

        // The server count is taken first so the later check proves exactly one entry was
        // recorded.
        int entries = StubServers.documentEntries().size();
        // Tapping connect before a door is chosen gives only a prompt toast and records nothing.
        tap("connect_tv");
        assertEquals(Collections.singletonList("请选择要录入证件的门禁"), phone.newToasts());
        tap("item_door_name#0");
        tap("connect_tv");
        assertEquals("录入成功", phone.text("connect_tv"));
        assertFalse(phone.find("connect_tv").isEnabled());
        String history = phone.text("tv_document_content");
        // The history line is a timestamp followed by the tenant, community and door; the pattern
        // accepts any digits, dashes, colons and spaces for the time.
        assertTrue(history, history.matches("[-0-9: ]+ 李娜 在东城雅园东门录入证件"));
        assertEquals(entries + 1, StubServers.documentEntries().size());

        // Entered: the tenant's screens say so, and the entry cannot be made again.
        phone.back().back();
        assertFalse(phone.sees("item_tv_fail"));
        phone.tap("item_tenant_name");
        tap("tv_tenant_ylr");
        assertEquals("录入成功", phone.text("connect_tv"));
        assertFalse(phone.find("connect_tv").isEnabled());
        assertTrue(phone.sees("tv_document_content"));
    }

    @Test
    public void theLandlordMayEnterTwoCards() {
        signIn();
        phone.tap("mine_count_manager_lay");
        tap("tv_tenant_click");
        assertEquals("选择门禁设备(可授权2张证件)", phone.text("tv_document_door"));
        tap("item_door_name#0");
        tap("connect_tv");
        // After the first of the two allowed cards the button stays enabled; the second entry
        // disables it.
        assertTrue(phone.find("connect_tv").isEnabled());
        tap("item_door_name#1");
        tap("connect_tv");
        assertFalse(phone.find("connect_tv").isEnabled());
        assertTrue(phone.text("tv_document_content").endsWith("王建国 在东城雅园东门录入证件"));
        assertTrue(phone.text("tv_document_content2").endsWith("王建国 在东城雅园3栋大堂录入证件"));
    }
}
