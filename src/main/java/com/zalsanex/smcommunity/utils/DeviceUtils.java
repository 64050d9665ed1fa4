/*
 * Returns a per-install device identifier cached in SharedPreferences through SPUtils. Only the
 * first call reads ANDROID_ID or generates a random value.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.provider.Settings;

import com.zalsanex.smcommunity.configs.Constants;

import java.util.UUID;

public class DeviceUtils {

    /** 部分设备上所有机器都相同的 ANDROID_ID，不能用 */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * 设备唯一标识：第一次生成后保存在 SP（Constants.SP_KEY_MARK），以后都返回同一个值。
     * 优先用 ANDROID_ID，取不到时用随机 UUID
     */
    public static String createUUID(Context context) {
        String uuid = SPUtils.get(context, Constants.SP_KEY_MARK, "");
        if (!StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.e("DeviceUtils", "读取 ANDROID_ID 失败: " + e);
        }
        // If ANDROID_ID is missing, empty or equal to the known shared value, a 32-character hex
        // UUID with the hyphens removed is used instead.
        if (!StringUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            uuid = androidId;
        } else {
            uuid = UUID.randomUUID().toString().replace("-", "");
        }
        // Once it is stored, later calls return it from SP.
        SPUtils.put(context, Constants.SP_KEY_MARK, uuid);
        return uuid;
    }
}
