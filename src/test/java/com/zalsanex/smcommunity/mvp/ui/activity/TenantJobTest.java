/*
 * Works on a house's tenant list as the landlord. It covers unbinding a tenant after confirming,
 * the list following the server, adding a tenant through three screens, and each refusal met on
 * the way. stepOne fills the first screen with generated pictures and returns on the second
 * screen. The add tests then check both what the list shows and what serverTenants reads back.
 * Tests that stop the stub servers start them again before the next step; the second house, opened
 * with openHouse(1), is the server's house "2".
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalsanex.smcommunity.model.Tenant;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.StubServers;

/**
 * A house's tenants: the list, unbinding one, adding one in three steps, and the checks of those
 * steps.
 */
public class TenantJobTest extends LandlordAppTest {

    /**
     * The first house starts with one tenant.
     */
    @Test
    public void unbindATenantAfterConfirming() {
        signIn();
        openHouse(0);
        phone.tap("re_house_no");
        assertEquals("李娜", phone.text("item_tenant_name"));

        // Swiping the first row shows its unbind action, which asks for confirmation.
        phone.swipe("rlv_tenant_list", 0).tap("\"解绑\"");
        assertTrue(phone.sees("\"确定解除租赁关系？\""));
        phone.tap("\"取消\"");
        // Cancelling leaves the tenant on the server.
        assertEquals(1, serverTenants("1").size());

        // The second 解绑 tap is the dialog's confirm button.
        phone.swipe("rlv_tenant_list", 0).tap("\"解绑\"").tap("\"解绑\"");
        assertEquals(Collections.singletonList("解绑成功！"), phone.newToasts());
        assertFalse(phone.sees("item_tenant_name"));
        // The server no longer holds any tenant for house "1".
        assertEquals(0, serverTenants("1").size());
    }

    @Test
    public void eachRowShowsItsOwnTenantAndTheListFollowsTheServer() {
        signIn();
        // Adds one tenant whose contract is past and one whose contract runs, both on the second
        // house.
        serverAddTenant("2", "王芳", "2020-03-01", "2021-02-28");
        serverAddTenant("2", "赵强", "2026-03-01", "2028-02-29");
        openHouse(1);
        phone.tap("re_house_no");
        // item_tenant_is is shown while the expired tenant is listed.
        assertTrue(phone.sees("item_tenant_is"));

        // The expired tenant unbound: her row now shows the other one, whose contract runs.
        phone.swipe("rlv_tenant_list", 0).tap("\"解绑\"").tap("\"解绑\"");
        assertEquals("赵强", phone.text("item_tenant_name"));
        assertFalse(phone.sees("item_tenant_is"));

        // The last tenant unbound on another device: the list reloaded on return is empty.
        serverRemoveTenant("2", serverTenants("2").get(0).getId());
        // Opening the add screen and coming back makes the list load again.
        phone.tap("title_right_iv").back();
        assertFalse(phone.sees("item_tenant_name"));
        // An empty list shows no notice either.
        assertFalse(phone.sees("tv_list_show"));
    }

    /** Step one with the four required pictures and the permit's front (and back); on to step two. */
    private void stepOne(boolean permitBack) throws IOException {
        openHouse(1);
        phone.tap("re_house_no").tap("title_right_iv");
        // Next stays disabled until the required pictures are in.
        assertFalse(phone.find("btn_next").isEnabled());
        // Pictures of both portrait and landscape shapes go through the crop.
        phone.tap("img_add_headimage").tap("\"相册\"").pick(photo(900, 1200)).tap("title_right_tv_complete");
        phone.tap("img_add_image_sc").tap("\"拍照\"").pick(photo(1200, 900)).tap("title_right_tv_complete");
        // The ID card's two sides take no pick.
        phone.tap("img_add_front_card").tap("img_add_back__card");
        phone.tap("img_add_front_jzz").tap("\"相册\"").pick(photo(1200, 900)).tap("title_right_tv_complete");
        // The permit's back is optional; the check test leaves it out and still reaches step two.
        if (permitBack) {
            phone.tap("img_add_back__jzz").tap("\"拍照\"").pick(photo(1000, 700)).tap("title_right_tv_complete");
        }
        phone.tap("btn_next");
        phone.current(TenantAddTwoActivity.class);
    }

    @Test
    public void addATenantInThreeSteps() throws IOException {
        signIn();
        stepOne(true);

        // OCR recognised nothing: the landlord types the personal data and picks the dates.
        type("et_tenant_name", "张伟");
        // An 18-character ID number typed by hand.
        type("et_tenant_cardno", "441900199506015318");
        type("tv_tenant_sex_select", "男");
        type("tv_tenant_nathion_select", "汉");
        tap("et_tenant_birthday");
        phone.date("1995-06-01");
        type("et_tenant_address", "广东省东莞市");
        tap("et_tenant_cardstarttime");
        phone.date("2020-01-01");
        tap("et_tenant_cardendtime");
        phone.date("2040-01-01");
        tap("tv_tenant_jzzsttarttime");
        phone.date("2026-01-01");
        tap("tv_tenant_jzzendtime");
        phone.date("2028-01-01");
        type("et_tenant_phone", "13712345678");
        type("et_tenant_company", "东莞市新城电子厂");
        tap("btn_tenant_two_next");

        // Step three: a one-year contract from today.
        phone.current(TenantAddThreeActivity.class);
        // The start date is already filled in before anything is chosen, and it is kept to compare
        // with the list row.
        String start = phone.text("tv_house_starttime");
        // tv_house_one sets the one-year term before the save.
        phone.tap("tv_house_one").tap("btn_house_save");
        assertEquals(Collections.singletonList("添加租户成功"), phone.newToasts());
        phone.current(TenantListActivity.class);
        assertEquals("张伟", phone.text("item_tenant_name"));
        assertEquals(start, phone.text("item_tenant_starttime"));

        List<Tenant> saved = serverTenants("2");
        // House "2" holds exactly one tenant, the one just added.
        assertEquals(1, saved.size());
        Tenant t = saved.get(0);
        assertEquals(Arrays.asList("441900199506015318", "广东省东莞市", "13712345678", "2020-01-01", "2040-01-01",
                "2026-01-01", "2028-01-01", "1995-06-01"), Arrays.asList(t.getIdCard(), t.getNativePlace(),
                t.getMobile(), t.getIdCardStartTime(), t.getIdCardValidTime(), t.getResidencePermitStartTime(),
                t.getResidencePermitValidTime(), t.getBirthday()));
        // The typed 男 is stored as sex 1.
        assertEquals(Integer.valueOf(1), t.getSex());
        // Each of the six pictures must have reached the server as an upload.
        for (String url : Arrays.asList(t.getIconUrl(), t.getIdCardFrontImageUrl(), t.getIdCardBackImageUrl(),
                t.getIdCardHandheldImageUrl(), t.getResidencePermitFrontImageUrl(), t.getResidencePermitBackImageUrl())) {
            assertTrue(url, uploaded(url));
        }
        // The permit's two sides were different pictures and must be stored as different uploads.
        assertNotEquals(t.getResidencePermitFrontImageUrl(), t.getResidencePermitBackImageUrl());
    }

    @Test
    public void aPictureThatFailedToUploadIsPickedAgain() throws Exception {
        signIn();
        openHouse(1);
        phone.tap("re_house_no").tap("title_right_iv");
        // With the servers down, the avatar's upload fails after the crop.
        StubServers.stop();
        phone.tap("img_add_headimage").tap("\"相册\"").pick(photo(900, 1200)).tap("title_right_tv_complete");
        StubServers.start();
        // The failure is reported, and the avatar has to be picked again.
        assertTrue(phone.newToasts().contains("图片上传失败，请重新选择"));
        phone.tap("img_add_image_sc").tap("\"拍照\"").pick(photo(1200, 900)).tap("title_right_tv_complete");
        phone.tap("img_add_front_card").tap("img_add_back__card");
        // Every other required picture is in place, yet next stays disabled because the avatar is
        // missing.
        assertFalse(phone.find("btn_next").isEnabled());
        phone.tap("img_add_headimage").tap("\"相册\"").pick(photo(900, 1200)).tap("title_right_tv_complete");
        // Picking the avatar again with the servers up enables next.
        assertTrue(phone.find("btn_next").isEnabled());
    }

    /**
     * Taps next on step two and checks that it raised exactly the given message and nothing else.
     */
    private void next(String message) {
        tap("btn_tenant_two_next");
        assertEquals(Collections.singletonList(message), phone.newToasts());
    }

    /**
     * Opens a date field and picks the given date.
     */
    private void date(String field, String date) {
        tap(field);
        phone.date(date);
    }

    @Test
    public void everyCheckOfStepsTwoAndThreeSaysWhatIsWrong() throws Exception {
        signIn();
        stepOne(false);
        // Drops the toasts left from step one so that each next() sees only its own.
        phone.newToasts();
        // The permit validity is checked first, and a start date alone is not enough.
        next("请选择居住证有效期");
        date("tv_tenant_jzzsttarttime", "2027-01-01");
        next("请选择居住证有效期");
        // The end comes a year before the start.
        date("tv_tenant_jzzendtime", "2026-01-01");
        next("有效结束日期不能小于开始日期，请重新选择");
        date("tv_tenant_jzzendtime", "2028-01-01");
        // From here each empty field is refused in turn, from the name down to the company.
        next("请输入租户姓名");
        type("et_tenant_name", "张伟");
        next("请输入证件号码");
        type("et_tenant_cardno", "441900199506015319");
        // A start without an end counts as missing, as with the permit.
        next("请输入身份证有效期");
        date("et_tenant_cardstarttime", "2030-01-01");
        next("请输入身份证有效期");
        // The ID validity is left reversed here, and its order is only checked after the format
        // checks below.
        date("et_tenant_cardendtime", "2025-01-01");
        next("请输入性别");
        type("tv_tenant_sex_select", "男");
        next("请输入民族");
        type("tv_tenant_nathion_select", "汉");
        next("请输入籍贯信息");
        type("et_tenant_address", "广东省东莞市");
        next("请输入联系手机号码");
        // Ten digits count as present, but the format check refuses them once every field is
        // filled.
        type("et_tenant_phone", "1371234567");
        next("请输入工作单位");
        type("et_tenant_company", "东莞市新城电子厂");
        // The format checks come after all the presence checks: the phone first, then the ID
        // number.
        next("请输入正确的手机号码");
        type("et_tenant_phone", "13712345678");
        next("请输入正确的身份证号码");
        // Differs from the refused number only in its last character.
        type("et_tenant_cardno", "441900199506015318");
        next("有效结束日期不能小于开始日期，请重新选择");
        date("et_tenant_cardendtime", "2040-01-01");
        // All checks pass, which leads to step three.
        tap("btn_tenant_two_next");

        // Step three: an end before the start; then the save without the server, and with a
        // server that lost the session: the screen stays for another try.
        phone.tap("tv_house_endtime").date("2020-01-01").tap("btn_house_save");
        assertEquals(Collections.singletonList("合同结束日期不能小于开始日期，请重新选择"), phone.newToasts());
        // tv_house_two picks another term, and with it the next save passes the date check.
        phone.tap("tv_house_two");
        StubServers.stop();
        phone.tap("btn_house_save");
        // With the servers down the save fails, and the screen stays.
        assertEquals(Collections.singletonList("添加租户失败"), phone.newToasts());
        StubServers.start();
        phone.tap("btn_house_save");
        assertEquals(Collections.singletonList("登录已失效，请重新登录"), phone.newToasts());
        // Neither failure leaves step three.
        phone.current(TenantAddThreeActivity.class);
    }
}
