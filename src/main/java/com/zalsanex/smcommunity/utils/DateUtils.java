/*
 * Parses and compares "yyyy-MM-dd" strings through a UTC, non-lenient formatter built on each
 * call. Every parsed date is therefore midnight UTC, and malformed input becomes an
 * IllegalArgumentException.
 */
package com.zalsanex.smcommunity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期都是 "yyyy-MM-dd" 格式
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 按 UTC 解析，避免夏令时让两天之间不足 24 小时
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setLenient(false);
        return sdf;
    }

    private static Date parse(String date) {
        try {
            return format().parse(date.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误: " + date, e);
        }
    }

    /**
     * date 往后推 days 天
     */
    public static String getDateDelayStr(String date, int days) {
        SimpleDateFormat sdf = format();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(parse(date));
        // A negative days value moves backwards. "2024-02-28" plus 2 gives "2024-03-01", because
        // 2024 has a 29 February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return sdf.format(calendar.getTime());
    }

    /**
     * 从 startDate 到 endDate 相差的天数（endDate 早于 startDate 时为负数）
     */
    public static int getGapDays(String startDate, String endDate) {
        // Both instants are UTC midnights, so the difference is an exact multiple of a day.
        // "2024-01-30" to "2024-02-02" gives 3.
        return (int) ((parse(endDate).getTime() - parse(startDate).getTime()) / DAY_MILLIS);
    }

    /**
     * laterDate 不早于 date（同一天也算）返回 true
     */
    public static boolean isLaterDate(String date, String laterDate) {
        return !parse(laterDate).before(parse(date));
    }

    /**
     * 日期2（y2-m2-d2）不早于日期1（y1-m1-d1）返回 true；两个日期的月份用同一种计数（调用处都是 1-12）
     */
    public static boolean isLaterDdate(int y1, int m1, int d1, int y2, int m2, int d2) {
        // Each date is packed into yyyyMMdd as a number, so 2024, 3, 5 becomes 20240305. Numeric
        // order then matches date order as long as months and days stay below 100.
        long date1 = y1 * 10000L + m1 * 100L + d1;
        long date2 = y2 * 10000L + m2 * 100L + d2;
        return date2 >= date1;
    }
}
