/*
 * Writes images to app storage. getPath saves a Bitmap as a full-quality JPEG in the directory
 * chosen by getImageDir and returns its absolute path. getSaveFile gives one fixed file in
 * internal storage.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zalsanex.smcommunity.configs.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class FileUtil {

    /**
     * 把图片保存成 JPEG（应用的图片目录），返回文件路径；图片为空或保存失败返回 null
     */
    public static String getPath(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = getImageDir(MainApplication.myContext);
        // The timestamp plus the first 8 characters of a random UUID keep names distinct, even for
        // saves within the same millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().substring(0, 8) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("FileUtil", "保存图片失败: " + e);
            return null;
        } finally {
            // The stream is closed on both the success and failure paths. A failure to close is
            // only logged and does not change the returned path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e("FileUtil", "关闭文件失败: " + e);
                }
            }
        }
    }

    /**
     * 身份证扫描拍照的输出文件，每次都是同一个
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * 外部存储的应用图片目录，不可用时用内部存储
     */
    private static File getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
