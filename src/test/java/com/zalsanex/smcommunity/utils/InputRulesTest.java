/*
 * Unit tests, run under Robolectric so the preference store has an Android context, for the phone,
 * password, email and ID-card number checks, the date and version helpers, and preference round
 * trips.
 */
package com.zalsanex.smcommunity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsanex.smcommunity.configs.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input and date rules the account, door and tenant screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void phoneNumbers() {
        // An accepted phone number has eleven digits and starts with 1; a missing digit, a leading
        // 2, a letter or null each fail.
        assertTrue(StringUtils.validatePhoneNumber("13800138000"));
        assertFalse(StringUtils.validatePhoneNumber("1380013800"));
        assertFalse(StringUtils.validatePhoneNumber("23800138000"));
        assertFalse(StringUtils.validatePhoneNumber("1380013800a"));
        assertFalse(StringUtils.validatePhoneNumber(null));
        assertTrue(CardUtils.isPhone("13800138000"));
        assertFalse(CardUtils.isPhone("138001380001"));
    }

    @Test
    public void passwordsNeedLettersAndDigits() {
        // Six characters mixing letters and digits pass, while five characters, letters only,
        // digits only or an inner space fail.
        assertTrue(StringUtils.checkSecret("abc123"));
        assertFalse(StringUtils.checkSecret("ab123"));
        assertFalse(StringUtils.checkSecret("abcdefg"));
        assertFalse(StringUtils.checkSecret("1234567"));
        assertFalse(StringUtils.checkSecret("abc 123"));
    }

    @Test
    public void emails() {
        assertTrue(StringUtils.checkEmail("li.ming@example.com"));
        assertFalse(StringUtils.checkEmail("li.ming@example"));
        assertFalse(StringUtils.checkEmail("li.ming.example.com"));
        assertTrue(CardUtils.isEmail("a@b.cn"));
        assertFalse(CardUtils.isEmail("a@b"));
    }

    @Test
    public void idCardsCheckDateAndCheckDigit() {
        // The same digits pass with the X check character and fail with 1; month 13 or seventeen
        // characters also fail.
        assertTrue(CardUtils.IDCardValidate("11010519491231002X"));
        assertFalse(CardUtils.IDCardValidate("110105194912310021"));
        assertFalse(CardUtils.IDCardValidate("110105194913310028"));
        assertFalse(CardUtils.IDCardValidate("11010519491231002"));
    }

    @Test
    public void dateComparisons() {
        // True when the second date is the same day as the first or later, even across a year.
        assertTrue(DateUtils.isLaterDate("2026-12-18", "2026-12-18"));
        assertTrue(DateUtils.isLaterDate("2026-12-18", "2027-01-02"));
        assertFalse(DateUtils.isLaterDate("2026-12-18", "2026-12-17"));
        assertTrue(DateUtils.isLaterDdate(2026, 12, 18, 2026, 12, 18));
        assertFalse(DateUtils.isLaterDdate(2026, 12, 18, 2026, 11, 30));
        // 13 days to the end of December plus 2 into January gives 15, and adding 15 reaches the
        // same date.
        assertEquals(15, DateUtils.getGapDays("2026-12-18", "2027-01-02"));
        assertEquals("2027-01-02", DateUtils.getDateDelayStr("2026-12-18", 15));
        assertEquals(-1, Util.compareVersion("1.0.1", "1.0.10"));
        assertEquals(0, Util.compareVersion("1.0.1", "1.0.1"));
    }

    @Test
    public void putForAgrWritesTheFileGetReads() {
        // putForAgr takes no context, yet get with the application context reads the value back,
        // so both reach one store.
        SPUtils.putForAgr("wifiList", "[\"无线东莞DG-FREE\"]");
        String list = SPUtils.get(MainApplication.myContext, "wifiList", "");
        assertEquals("[\"无线东莞DG-FREE\"]", list);
        // The int survives the round trip because the default 0 tells get which type to read.
        SPUtils.put(MainApplication.myContext, "version", 2);
        assertEquals(2, (int) SPUtils.get(MainApplication.myContext, "version", 0));
    }
}
