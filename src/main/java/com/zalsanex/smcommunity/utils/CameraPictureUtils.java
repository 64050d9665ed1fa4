/*
 * Prepares a camera capture target and builds a system crop request for a held Activity.
 * openCamera creates an empty JPEG file and puts its file Uri into the caller's capture Intent. It
 * then reports the path and Uri through CameralCallBack, and the caller starts that Intent
 * afterwards. The Uri can then be handed to cropImg, whose Intent returns the cropped Bitmap.
 */
package com.zalsanex.smcommunity.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照和系统裁剪。构造时只保存 Activity（在 Activity 的字段初始化里创建，那时还不能用 Context）
 */
public class CameraPictureUtils {

    private Activity activity;

    public CameraPictureUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 准备拍照的输出文件，把它的 Uri 放进 captureIntent（MediaStore.EXTRA_OUTPUT），
     * 成功后回调 takePictureSuccess(文件路径, Uri)，由调用者启动 captureIntent；失败回调 takePictureFailed。
     * 项目没有声明 FileProvider，所以各个版本都用 file:// Uri（sdkInt 目前不影响结果）
     */
    public void openCamera(int sdkInt, Intent captureIntent, CameralCallBack callBack) {
        try {
            // The app's external Pictures directory is preferred. When external storage is
            // unavailable, the internal cache directory is used instead.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = activity.getCacheDir();
            }
            if (!dir.exists() && !dir.mkdirs()) {
                callBack.takePictureFailed();
                return;
            }
            // The millisecond timestamp makes the name distinct for each call. createNewFile
            // returns false if the file already exists, and the delete below prevents that.
            File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                callBack.takePictureFailed();
                return;
            }
            Uri uri = Uri.fromFile(file);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            callBack.takePictureSuccess(file.getAbsolutePath(), uri);
        } catch (Exception e) {
            LogUtils.e("CameraPictureUtils", "创建拍照文件失败: " + e);
            callBack.takePictureFailed();
        }
    }

    /**
     * 系统裁剪：1:1，输出 300x300，裁剪结果以 Bitmap 放在返回 Intent 的 "data" 里
     */
    public Intent cropImg(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // This flag lets the crop activity read the Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    public interface CameralCallBack {
        void takePictureSuccess(String path, Uri uri);

        void takePictureFailed();
    }
}
