/*
 * Shows the title, version and notes from an UpdateVo, built in the constructor. Both buttons
 * route through onClick: cancel dismisses, and confirm starts downLoad. downLoad locks the dialog
 * and asks OkHttpUtil to fetch downurl. Its callback updates the progress row, and on success it
 * dismisses and launches the package installer through the activity. On error it unlocks the
 * dialog and turns confirm into a retry that runs downLoad again.
 */
package com.zalsanex.smcommunity.mview.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.UpdateVo;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.okhttp.http.OkHttpUtil;
import com.zalsanex.smcommunity.utils.LogUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 版本更新框：显示新版本的标题、版本号和说明。点“立即更新”后用 OkHttpUtil.downLoadFile 把 downurl
 * 下载到 Constants.APP_URL 目录，显示下载进度，下载完交给系统的安装程序
 */
public class CheckUpdateDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "CheckUpdateDialog";
    /**
     * 下载到 Constants.APP_URL 下的文件名
     */
    private static final String APK_NAME = "smcommunity.apk";

    private final UpdateVo updateVo;
    /**
     * Used only to start the install intent.
     */
    private final Activity activity;

    private TextView update_cancel_tv;
    private TextView update_confirm_tv;
    private LinearLayout update_progress_lay;
    private ProgressBar update_progress_bar;
    private TextView update_progress_tv;

    public CheckUpdateDialog(Context context, UpdateVo updateVo, Activity activity) {
        super(context, R.style.alert_view_dialog);
        this.updateVo = updateVo;
        this.activity = activity;
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_check_update);
        // A tap outside never closes it; the back key does, until downLoad turns cancelling off.
        setCanceledOnTouchOutside(false);

        TextView update_title_tv = findViewById(R.id.update_title_tv);
        TextView update_version_tv = findViewById(R.id.update_version_tv);
        TextView update_desc_tv = findViewById(R.id.update_desc_tv);
        update_cancel_tv = findViewById(R.id.update_cancel_tv);
        update_confirm_tv = findViewById(R.id.update_confirm_tv);
        update_progress_lay = findViewById(R.id.update_progress_lay);
        update_progress_bar = findViewById(R.id.update_progress_bar);
        update_progress_tv = findViewById(R.id.update_progress_tv);

        // 没有标题时用默认的“发现新版本”
        if (!StringUtils.isEmpty(updateVo.title)) {
            update_title_tv.setText(updateVo.title);
        }
        update_version_tv.setText("V" + updateVo.version);
        update_desc_tv.setText(updateVo.desc);

        update_cancel_tv.setOnClickListener(this);
        update_confirm_tv.setOnClickListener(this);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dialog width is 80% of the screen width; the height is left as the style gives it.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == update_cancel_tv) {
            dismiss();
        } else if (v == update_confirm_tv) {
            downLoad();
        }
    }

    /**
     * 下载期间不能关闭，也不能再点
     */
    private void downLoad() {
        // Turning off cancel, hiding the cancel button and disabling confirm keep the dialog open
        // and stop a second download from starting while one runs.
        setCancelable(false);
        update_cancel_tv.setVisibility(View.GONE);
        update_confirm_tv.setEnabled(false);
        update_confirm_tv.setText("正在下载...");
        update_progress_lay.setVisibility(View.VISIBLE);
        update_progress_bar.setProgress(0);
        update_progress_tv.setText("0%");

        // install later opens Constants.APP_URL plus this same APK_NAME, so the name passed here
        // and that path must stay in step.
        OkHttpUtil.getInstance().downLoadFile(APK_NAME, updateVo.downurl, new HttpCallBack<String>() {
            @Override
            public void onProgress(long total, long current) {
                if (total > 0) {
                    // Multiplying before dividing keeps integer precision; 500 bytes of 2000 gives
                    // 25%.
                    int percent = (int) (current * 100 / total);
                    update_progress_bar.setProgress(percent);
                    update_progress_tv.setText(percent + "%");
                } else {
                    // 服务器没给长度时只显示已下载的大小
                    update_progress_tv.setText(current / 1024 + "KB");
                }
            }

            @Override
            public void onSuccess(String s) {
                update_progress_bar.setProgress(100);
                update_progress_tv.setText("100%");
                // The dialog is closed before the installer is started.
                dismiss();
                install(new File(Constants.APP_URL, APK_NAME));
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtils.e(TAG, "下载失败: " + e);
                ToastUtil.show("下载失败，请稍后重试");
                // Restores what downLoad locked. A second press of confirm calls downLoad again,
                // which resets the bar to 0%.
                setCancelable(true);
                update_cancel_tv.setVisibility(View.VISIBLE);
                update_confirm_tv.setEnabled(true);
                update_confirm_tv.setText("重新下载");
                update_progress_lay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 交给系统安装程序
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets the installer run in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // 7.0 以上不允许把 file:// 交给别的应用（清单里没有 FileProvider），或者没有安装程序
            LogUtils.e(TAG, "打开安装程序失败: " + e);
            ToastUtil.show("请到 " + apk.getAbsolutePath() + " 手动安装");
        }
    }
}
