/*
 * Measures download speed by fetching a file whose address comes from the update-check API.
 * startTest guards against overlapping runs with isTesting, asks for the address, and hands it to
 * download. Progress callbacks update downloadedBytes, and showSpeed divides that by the time
 * since startTime. A missing address, a request error, a download error and success all end in
 * testEnd, which re-enables the button and removes the temporary file.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.UpdateVo;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.okhttp.http.OkHttpUtil;
import com.zalsanex.smcommunity.utils.LogUtils;
import com.zalsanex.smcommunity.utils.StringUtils;

import java.io.File;
import java.util.Locale;

import okhttp3.Call;

/**
 * WiFi 测速：从应用服务器下载一个文件（版本接口给出的安装包地址 downurl），按已下载的字节数和
 * 用时算出下载速度，边下边显示，下完显示最终速度。打开即开始测一次，“重新测速”再测。
 * 关闭时结果码为 Constants.SPEED_TEST_ACTIVITY。
 */
public class SpeedTestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SpeedTestActivity";
    /**
     * 测速下载的文件存成 Constants.APP_URL 下的这个名字，测完删掉
     */
    private static final String TEST_FILE_NAME = "speedtest.tmp";

    private LinearLayout title_left_lay;
    private TextView title_name_tv;
    private TextView speed_value_tv;
    private TextView speed_unit_tv;
    private TextView speed_state_tv;
    private ProgressBar speed_progress_bar;
    private TextView speed_start_tv;

    /**
     * True from startTest until testEnd; while it is set, further startTest calls return without
     * doing anything.
     */
    private boolean isTesting = false;
    /**
     * elapsedRealtime taken when the download starts, so the time spent fetching the address is
     * not counted.
     */
    private long startTime;
    private long downloadedBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        StatusBarColor.compat(this, getResources().getColor(R.color.view_blue));

        title_left_lay = findView(R.id.title_left_lay);
        title_left_lay.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("WiFi测速");
        speed_value_tv = findView(R.id.speed_value_tv);
        speed_unit_tv = findView(R.id.speed_unit_tv);
        speed_state_tv = findView(R.id.speed_state_tv);
        speed_progress_bar = findView(R.id.speed_progress_bar);
        speed_start_tv = findView(R.id.speed_start_tv);
        speed_start_tv.setOnClickListener(this);

        startTest();
    }

    @Override
    public void onClick(View v) {
        if (v == title_left_lay) {
            finish();
        } else if (v == speed_start_tv) {
            startTest();
        }
    }

    /**
     * 先向服务器要下载地址，再下载测速
     */
    private void startTest() {
        if (isTesting) {
            return;
        }
        isTesting = true;
        speed_start_tv.setEnabled(false);
        speed_state_tv.setText("正在测速...");
        speed_value_tv.setText("0");
        speed_unit_tv.setText("KB/s");
        speed_progress_bar.setProgress(0);

        Api.getInstance().checkUpdate(new HttpCallBack<BaseResp<UpdateVo>>() {
            @Override
            public void onSuccess(BaseResp<UpdateVo> resp) {
                UpdateVo vo = resp == null ? null : resp.getRetBody();
                // A null response, a null body or an empty downurl counts as a failure rather than
                // starting a download.
                if (vo == null || StringUtils.isEmpty(vo.downurl)) {
                    testFailed();
                    return;
                }
                download(vo.downurl);
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "获取测速地址失败: " + e);
                testFailed();
            }
        });
    }

    private void download(String url) {
        // Both are reset right before the download, so a second run does not include the first
        // run's bytes or time.
        downloadedBytes = 0;
        startTime = SystemClock.elapsedRealtime();
        OkHttpUtil.getInstance().downLoadFile(TEST_FILE_NAME, url, new HttpCallBack<String>() {
            @Override
            public void onProgress(long total, long current) {
                downloadedBytes = current;
                showSpeed();
                // A total of 0 or less means the length is not known; the bar then stays where it
                // is while the speed still updates. Example: 5,242,880 of 20,971,520 bytes gives
                // 25.
                if (total > 0) {
                    speed_progress_bar.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(String s) {
                // Recomputed with the last byte count seen in onProgress, so the final figure
                // covers the whole measured time.
                showSpeed();
                speed_progress_bar.setProgress(100);
                speed_state_tv.setText("测速完成");
                testEnd();
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "测速下载失败: " + e);
                testFailed();
            }
        });
    }

    /**
     * 速度 = 已下载字节 / 已用时间，不到 1MB/s 显示 KB/s
     */
    private void showSpeed() {
        // At least 1 ms, so a call right at the start cannot divide by zero.
        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
        double bytesPerSecond = downloadedBytes * 1000.0 / elapsed;
        // Example: 2,097,152 bytes after 1000 ms is 2,097,152 B/s, which is at least 1,048,576, so
        // it shows 2.00 MB/s. 512,000 bytes after 1000 ms shows 500.0 KB/s.
        if (bytesPerSecond >= 1024 * 1024) {
            speed_value_tv.setText(String.format(Locale.CHINA, "%.2f", bytesPerSecond / (1024 * 1024)));
            speed_unit_tv.setText("MB/s");
        } else {
            speed_value_tv.setText(String.format(Locale.CHINA, "%.1f", bytesPerSecond / 1024));
            speed_unit_tv.setText("KB/s");
        }
    }

    private void testFailed() {
        speed_state_tv.setText("测速失败，请检查网络后重试");
        testEnd();
    }

    private void testEnd() {
        isTesting = false;
        speed_start_tv.setEnabled(true);
        speed_start_tv.setText("重新测速");
        // Runs after failures as well, whether or not the file was created; File.delete just
        // returns false when there is nothing to delete.
        new File(Constants.APP_URL, TEST_FILE_NAME).delete();
    }

    @Override
    public void finish() {
        // Every way out sets this result code: title back, the back key through BaseActivity, and
        // any other finish call.
        setResult(Constants.SPEED_TEST_ACTIVITY);
        super.finish();
    }
}
