/*
 * Compares dotted version strings numerically, one segment at a time; a missing segment counts as
 * zero, and so does a segment without leading digits.
 */
package com.zalsanex.smcommunity.utils;

public class Util {

    /**
     * 比较版本号（如 "1.0.1" 和 "1.2"），按点分隔逐段比较数字：
     * local 小于 remote 返回 -1，相等返回 0，大于返回 1
     */
    public static int compareVersion(String local, String remote) {
        String[] a = local == null ? new String[0] : local.trim().split("\\.");
        String[] b = remote == null ? new String[0] : remote.trim().split("\\.");
        // The shorter input is padded with zeros, so "1.2" against "1.2.0" returns 0; "1.0.1"
        // against "1.2" stops at the second segment, 0 < 2, and returns -1.
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x < y) {
                return -1;
            } else if (x > y) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 取一段里开头的数字，没有数字按 0
     */
    private static int toInt(String part) {
        int value = 0;
        // Stops at the first non-digit: "3beta" gives 3 and "rc1" gives 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
