/*
 * Loads image files downscaled so neither side exceeds 1280 pixels, reads their EXIF rotation,
 * rotates them, and halves existing bitmaps. creatBitmap combines the downscaled load with a
 * rotation, usually the angle from getBitmapRotateAngle. Each transform returns a new bitmap.
 */
package com.zalsanex.smcommunity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class BitmapUtils {

    /** 解码后的最大宽高 */
    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 1280;

    /**
     * 按比例缩小读取图片（inSampleSize），避免大图占用太多内存；读取失败返回 null
     */
    public static Bitmap getimage(String srcPath) {
        if (StringUtils.isEmpty(srcPath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int inSampleSize = 1;
        // Doubles the factor until both sides fit. For 4000x3000, 1 leaves 4000 and 2 leaves 2000,
        // both over 1280. 4 gives 1000x750, which fits.
        while (w / inSampleSize > MAX_WIDTH || h / inSampleSize > MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 图片 EXIF 里记录的旋转角度（0、90、180、270）
     */
    public static int getBitmapRotateAngle(String path) {
        int degree = 0;
        try {
            // An unreadable file makes ExifInterface throw. The catch then leaves the angle at 0.
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // Normal, undefined, flipped and transposed orientations all report 0.
                default:
                    degree = 0;
                    break;
            }
        } catch (Exception e) {
            LogUtils.e("BitmapUtils", "读取图片角度失败: " + e);
        }
        return degree;
    }

    /**
     * 读取图片并旋转 degree 度，返回新图片；读取失败返回 null
     */
    public static Bitmap creatBitmap(String path, int degree) {
        Bitmap bitmap = getimage(path);
        // Angles that are multiples of 360, such as 0, 360 or -720, return the loaded bitmap
        // unrotated.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same instance when nothing changes. The source is recycled
        // only when a new bitmap was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 缩小一半
     */
    public static Bitmap small(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        // Filtering is on for smoother scaling. The input bitmap is not recycled, so the caller
        // owns both it and the half-size copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
