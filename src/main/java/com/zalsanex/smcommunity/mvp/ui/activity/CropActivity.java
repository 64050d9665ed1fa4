/*
 * Crops an image handed over through UCrop's intent extras and writes the result back for the
 * caller. onCreate reads the input and output Uris, the aspect ratio and the maximum size, then
 * crop decodes the image twice through decode: once for its bounds only, then with a power-of-two
 * sample size. The centre crop is taken from the decoded bitmap and scaled down if needed. It is
 * kept in croppedBitmap and shown, and saveAndFinish later compresses that same bitmap, so saving
 * relies on onCreate having succeeded.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.crop.UCrop;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪（UCrop...withTargetActivity(CropActivity.class) 打开）：把输入图片从中间裁成要求的宽高比，
 * 大于最大尺寸时等比缩小，显示出来；点“完成”把结果按 JPEG 写到输出 Uri，返回 RESULT_OK（带输出 Uri）。
 * 读写失败返回 UCrop.RESULT_ERROR，异常放在 UCrop.EXTRA_ERROR；点返回不裁剪，返回 RESULT_CANCELED。
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * JPEG quality passed to Bitmap.compress, on its 0–100 scale.
     */
    private static final int JPEG_QUALITY = 90;

    private LinearLayout title_left_lay;
    private TextView title_name_tv;
    private TextView title_right_tv_complete;
    private ImageView crop_image_iv;

    /**
     * Read from the intent in onCreate, written to in saveAndFinish, and echoed back in the
     * success result.
     */
    private Uri outputUri;
    private Bitmap croppedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        StatusBarColor.compat(this, getResources().getColor(R.color.view_blue));

        title_left_lay = findView(R.id.title_left_lay);
        title_left_lay.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("裁剪图片");
        title_right_tv_complete = findView(R.id.title_right_tv_complete);
        title_right_tv_complete.setText("完成");
        title_right_tv_complete.setVisibility(View.VISIBLE);
        title_right_tv_complete.setOnClickListener(this);
        crop_image_iv = findView(R.id.crop_image_iv);

        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Missing extras default to 0, which crop treats as no aspect change and no size limit.
        float aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            croppedBitmap = crop(inputUri, aspectX, aspectY, maxX, maxY);
            crop_image_iv.setImageBitmap(croppedBitmap);
        } catch (Exception e) {
            setResultError(e);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == title_left_lay) {
            finish();
        } else if (v == title_right_tv_complete) {
            saveAndFinish();
        }
    }

    private void saveAndFinish() {
        OutputStream out = null;
        try {
            // 调用方给的都是缓存目录里的 file:// Uri，直接写文件；其他 Uri 交给 ContentResolver
            if (ContentResolver.SCHEME_FILE.equals(outputUri.getScheme())) {
                out = new FileOutputStream(new File(outputUri.getPath()));
            } else {
                out = getContentResolver().openOutputStream(outputUri);
            }
            // ContentResolver.openOutputStream can return null, so a null stream is turned into an
            // exception and reported as an error result.
            if (out == null) {
                throw new IOException("无法写入 " + outputUri);
            }
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            // Set only after compress and flush return; an exception in either skips it, and the
            // catch sets RESULT_ERROR instead.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            setResultError(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Runs after both success and failure, so pressing 完成 always closes the screen with
        // whichever result was set.
        finish();
    }

    private void setResultError(Throwable throwable) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }

    /**
     * 从中间裁成 aspectX:aspectY（任一为 0 时不改比例），再等比缩小到不超过 maxX × maxY（为 0 时不缩）。
     * 解码时按 2 的倍数降采样，但保证裁剪区域仍不小于最大尺寸
     */
    private Bitmap crop(Uri uri, float aspectX, float aspectY, int maxX, int maxY) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(uri, bounds);
        // With inJustDecodeBounds no pixels are allocated; a stream the decoder cannot parse
        // leaves the sizes at zero or below and is rejected here.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("无法读取图片 " + uri);
        }
        int[] cropSize = cropSize(bounds.outWidth, bounds.outHeight, aspectX, aspectY);
        int sample = 1;
        if (maxX > 0 && maxY > 0) {
            // Doubles the sample size while halving the crop once more still meets both maximums.
            // Example: a 4000×3000 image at 1:1 gives a 3000×3000 crop; with max 800×800,
            // 3000/2=1500 passes and 3000/4=750 fails, so sample is 2.
            while (cropSize[0] / (sample * 2) >= maxX && cropSize[1] / (sample * 2) >= maxY) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = decode(uri, options);
        if (source == null) {
            throw new IOException("无法读取图片 " + uri);
        }

        // Recomputed on the decoded bitmap because its real size comes from the decoder. In the
        // example, the 2000×1500 bitmap gives 1500×1500 at offset (250, 0).
        int[] size = cropSize(source.getWidth(), source.getHeight(), aspectX, aspectY);
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - size[0]) / 2,
                (source.getHeight() - size[1]) / 2, size[0], size[1]);
        if (maxX > 0 && maxY > 0 && (size[0] > maxX || size[1] > maxY)) {
            // The smaller ratio keeps both sides inside the limit without changing the shape:
            // 800/1500 turns 1500×1500 into 800×800, and Math.max keeps each side at least 1
            // pixel.
            float scale = Math.min(maxX / (float) size[0], maxY / (float) size[1]);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(size[0] * scale)),
                    Math.max(1, Math.round(size[1] * scale)), true);
        }
        return result;
    }

    /**
     * width × height 的图里，符合宽高比的最大区域的宽和高
     */
    private static int[] cropSize(int width, int height, float aspectX, float aspectY) {
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // Compares width/height with aspectX/aspectY by cross-multiplying. A relatively wider
            // image keeps its height and trims its width; otherwise it keeps its width and trims
            // its height. Example: 4000×3000 at 16:9 gives 36000 > 48000 false, so the height
            // becomes round(4000×9/16) = 2250.
            if (width * aspectY > height * aspectX) {
                cropWidth = Math.max(1, Math.round(height * aspectX / aspectY));
            } else {
                cropHeight = Math.max(1, Math.round(width * aspectY / aspectX));
            }
        }
        return new int[]{cropWidth, cropHeight};
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // The stream is closed in finally after each decode, so the two decodes in crop each open
        // the Uri separately.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取图片 " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
