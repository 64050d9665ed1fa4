/*
 * Signs in as the landlord, opens a house's tenant list and then one tenant's detail screen, and
 * edits fields through the screens each row opens. It checks the text shown after each return. The
 * final check reads the tenant back from the server, so each edit must have been sent and not only
 * displayed. The other tests cover a tenant stored without dates and the refusal of dates in the
 * wrong order.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsanex.smcommunity.model.Tenant;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** A tenant's detail screen and its edits, each saved to the server. */
public class TenantInfoJobTest extends LandlordAppTest {

    /**
     * Opens the first house's first tenant, the one the server holds for house "1".
     */
    private void openTheTenant() {
        signIn();
        openHouse(0);
        phone.tap("re_house_no").tap("item_tenant_name");
        phone.current(TeantInfoActivity.class);
    }

    @Test
    public void editATenantsDetails() throws Exception {
        openTheTenant();
        assertEquals("李娜", phone.text("tv_tenant_name"));
        assertEquals("女", phone.text("tv_tenant_sex"));

        // Pictures: the avatar from the gallery; the ID card's front through the OCR camera.
        tap("iv_tenant_image");
        assertEquals("头像", phone.text("title_name_tv"));
        // The avatar comes from a 900 by 900 gallery picture.
        phone.tap("tv_take_xc").pick(photo(900, 900)).tap("title_right_tv_complete").tap("title_right_tv_complete");
        tap("iv_card_front");
        assertEquals("身份证人像面", phone.text("title_name_tv"));
        // The ID card front is taken with the OCR camera, without picking a picture.
        phone.tap("tv_take_sm").tap("title_right_tv_complete");

        // ID and permit validity, company, contract end.
        tap("lin_card_date");
        assertEquals("身份证有效期", phone.text("title_name_tv"));
        // Both validity dates are set on one screen and saved together.
        phone.tap("tv_house_starttime").date("2017-01-01").tap("tv_house_endtime").date("2037-01-01")
                .tap("title_right_tv_complete");
        assertEquals("2017-01-01", phone.text("et_tenant_cardstarttime"));
        tap("rel_tenant_link");
        assertEquals("联系方式", phone.text("title_name_tv"));
        assertEquals("13900139000", phone.text("et_content"));
        // Seven digits are refused, and the screen stays so the number can be typed again.
        phone.type("et_content", "1390013").tap("title_right_tv_complete");
        assertEquals(Collections.singletonList("请输入正确的手机号码"), phone.newToasts());
        phone.type("et_content", "13912345678").tap("title_right_tv_complete");
        // The detail screen shows the new number once the edit screen closes.
        assertEquals("13912345678", phone.text("et_tenant_link_phone"));
        tap("rel_tenant_company");
        assertEquals("工作单位", phone.text("title_name_tv"));
        phone.type("et_content", "东莞市新城电子厂").tap("title_right_tv_complete");
        assertEquals("东莞市新城电子厂", phone.text("et_tenant_company"));
        tap("lin_jzz_date");
        assertEquals("居住证有效期", phone.text("title_name_tv"));
        phone.tap("tv_house_endtime").date("2027-12-31").tap("title_right_tv_complete");
        tap("rel_house_end");
        assertEquals("到租日期", phone.text("title_name_tv"));
        phone.tap("tv_date_select").date("2028-08-31").tap("title_right_tv_complete");
        reach("et_house_end_time");
        assertEquals("2028-08-31", phone.text("et_house_end_time"));

        // The server's copy of the tenant holds both pictures as uploads, along with every date
        // and text edited above.
        Tenant t = serverTenants("1").get(0);
        assertTrue(uploaded(t.getIconUrl()));
        assertTrue(uploaded(t.getIdCardFrontImageUrl()));
        assertEquals(Arrays.asList("2017-01-01", "2037-01-01", "13912345678", "东莞市新城电子厂", "2027-12-31", "2028-08-31"),
                Arrays.asList(t.getIdCardStartTime(), t.getIdCardValidTime(), t.getMobile(), t.getCompany(),
                        t.getResidencePermitValidTime(), t.getContractEndTime()));
    }

    @Test
    public void aTenantWithoutDatesIsSavedToo() {
        signIn();
        // A tenant with null contract dates is added to house "2", which openHouse(1) opens as the
        // second house.
        serverAddTenant("2", "王芳", null, null);
        openHouse(1);
        phone.tap("re_house_no").tap("item_tenant_name");
        tap("rel_tenant_company");
        phone.type("et_content", "东莞市新城电子厂").tap("title_right_tv_complete");
        // The company edit still reaches the server for a tenant that has no dates.
        assertEquals("东莞市新城电子厂", serverTenants("2").get(0).getCompany());
    }

    @Test
    public void datesInTheWrongOrderAreRefused() {
        openTheTenant();
        tap("lin_card_date");
        // The end year comes before the start year.
        phone.tap("tv_house_starttime").date("2030-01-01").tap("tv_house_endtime").date("2029-01-01")
                .tap("title_right_tv_complete");
        assertEquals(Collections.singletonList("有效结束日期不能小于开始日期，请重新选择"), phone.newToasts());
        // The selection screen stays open after the refusal, and back leaves it.
        phone.current(SelectActivity.class);
        phone.back();

        // A contract start after its end comes back to the detail screen, which does not save it.
        tap("rel_house_start");
        assertEquals("起租时间", phone.text("title_name_tv"));
        phone.tap("tv_date_select").date("2029-01-01").tap("title_right_tv_complete");
        assertEquals(Collections.singletonList("合同结束日期不能小于开始日期，请重新编辑"), phone.newToasts());
        // The server still holds the original contract start.
        assertEquals("2026-03-01", serverTenants("1").get(0).getContractStartTime());
    }
}
