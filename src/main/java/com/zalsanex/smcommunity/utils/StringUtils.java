/*
 * Static string helpers for input checks, text substitution, counter arithmetic and coloring parts
 * of a TextView's text. Each of the three validators has its own pattern, compiled once as a
 * static field, and returns false on null instead of throwing. The coloring method finds each part
 * with indexOf and covers it with a ForegroundColorSpan.
 */
package com.zalsanex.smcommunity.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Pattern;

public class StringUtils {

    /** 大陆手机号：1 开头的 11 位数字 */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 密码：6-16 位，字母加数字组合 */
    private static final Pattern SECRET = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号格式正确返回 true
     */
    public static boolean validatePhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 密码符合规则（6-16 位字母加数字组合）返回 true
     */
    public static boolean checkSecret(String secret) {
        return secret != null && SECRET.matcher(secret).matches();
    }

    /**
     * 邮箱格式正确返回 true
     */
    public static boolean checkEmail(String email) {
        // Only the email is trimmed before matching, so surrounding spaces pass here but would
        // fail the phone or password check.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 把 src 里所有的 find 替换成 repl，例如 "%2E" 换成 "."
     */
    public static String replaceString(String src, String find, String repl) {
        // An empty find would match between every pair of characters, so src comes back unchanged;
        // a null repl deletes each occurrence instead.
        if (isEmpty(src) || isEmpty(find)) {
            return src;
        }
        return src.replace(find, repl == null ? "" : repl);
    }

    /**
     * a - b（按整数计算），结果以字符串返回，例如总次数减已用次数得到剩余次数
     */
    public static String subStractStr(String a, String b) {
        // A value that is not a number throws NumberFormatException and null throws
        // NullPointerException; e.g. " 20" and "3" give "17".
        return String.valueOf(Integer.parseInt(a.trim()) - Integer.parseInt(b.trim()));
    }

    /**
     * 设置文字，并把其中的 part1 和 part2（可为 null 或 ""）用 colorHex 颜色显示
     */
    public static void StringInterceptionChangeRed(TextView textView, String text, String part1, String part2, String colorHex) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without the leading '#'.
        int color = Color.parseColor(colorHex);
        int from = 0;
        if (!isEmpty(part1)) {
            int start = text.indexOf(part1);
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + part1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = start + part1.length();
            }
        }
        if (!isEmpty(part2)) {
            // 从 part1 之后找，两段内容相同时（如已用 1 次、剩余 1 次）也能各自上色
            int start = text.indexOf(part2, from);
            if (start < 0) {
                // Falls back to the first occurrence anywhere, so a part2 that sits before part1
                // is still colored.
                start = text.indexOf(part2);
            }
            if (start >= 0) {
                spannable.setSpan(new ForegroundColorSpan(color), start, start + part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }
}
