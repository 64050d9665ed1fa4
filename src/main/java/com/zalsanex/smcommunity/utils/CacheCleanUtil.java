/*
 * Measures and clears the app's cache, which is the internal cache directory plus the external
 * cache directory when external storage is mounted. getFolderSize sums the sizes recursively and
 * getFormatSize turns the total into text. Clearing walks the same two directories through
 * deleteContents and deleteFile, which call each other.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheCleanUtil {

    /**
     * 缓存大小（内部缓存目录加外部缓存目录），例如 "0KB"、"12.5KB"、"1.2MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // External storage is counted only while it is mounted. getExternalCacheDir can still
        // return null, and getFolderSize treats that as 0 bytes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空内部和外部缓存目录里的内容
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Only the children are removed and the directory itself stays. A null or non-directory
     * argument does nothing, and so does a listing that fails (listFiles returns null).
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    private static void deleteFile(File file) {
        // A directory is emptied first because File.delete only removes an empty directory.
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转成带单位的文字，不足 1KB 显示 "0KB"
     */
    private static String getFormatSize(double size) {
        // Each step divides by 1024, and the first unit whose value is below 1 on the next step is
        // used. 1536 bytes gives kiloByte 1.5, so the result is "1.5KB". 5242880 bytes gives
        // megaByte 5.0, so the result is "5MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return format(gigaByte) + "GB";
        }
        return format(teraBytes) + "TB";
    }

    private static String format(double value) {
        // Going through Double.toString keeps the decimal as printed before it is rounded half up
        // to two places. So 1.2345 becomes 1.23, and 1.235 becomes 1.24.
        BigDecimal result = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP);
        String text = result.toPlainString();
        // 去掉末尾多余的 0，如 12.50 -> 12.5，3.00 -> 3
        if (text.contains(".")) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text;
    }
}
