/*
 * Validates phone numbers, email addresses and resident ID numbers with anchored regular
 * expressions. Input is trimmed first, and null is rejected. ID numbers also go through
 * isValidBirthday, and 18-digit numbers must also pass a weighted checksum built from WEIGHTS and
 * CHECK_CODES.
 */
package com.zalsanex.smcommunity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CardUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern ID18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID15 = Pattern.compile("^\\d{15}$");

    /** 18 位身份证前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和除以 11 的余数对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 身份证号校验：18 位（格式、出生日期、校验码），也接受 15 位老号码（格式、出生日期）
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (ID15.matcher(id).matches()) {
            // A 15-digit number holds a two-digit year at positions 6 to 11, so "19" is put in
            // front to form yyyyMMdd.
            return id.charAt(0) != '0' && isValidBirthday("19" + id.substring(6, 12));
        }
        if (!ID18.matcher(id).matches() || id.charAt(0) == '0') {
            return false;
        }
        if (!isValidBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        // The regex guarantees that the first 17 characters are digits, so charAt(i) - '0' is
        // always 0 to 9. If the weighted sum were 200, then 200 % 11 = 2 selects 'X'. A lowercase
        // x also matches because of toUpperCase.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * yyyyMMdd 是真实存在的日期，年份不早于 1900 且不晚于今天
     */
    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // into March. A new formatter is made on each call, so no SimpleDateFormat is shared
        // between threads.
        sdf.setLenient(false);
        Date birthday;
        try {
            birthday = sdf.parse(yyyyMMdd);
        } catch (ParseException e) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(birthday);
        return calendar.get(Calendar.YEAR) >= 1900 && !birthday.after(new Date());
    }
}
