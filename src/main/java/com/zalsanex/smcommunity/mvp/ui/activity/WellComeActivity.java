/*
 * Shows a fullscreen splash screen, waits until permissions are granted, and after one second
 * routes to either the main screen or the guide screen. onCreate calls checkPermissions.
 * advertJump then starts in one of two ways: directly, when PermissionUtils reports that
 * everything is already granted, or from onRequestPermissionsResult, when no result is a denial.
 * The timer task compares the version code saved through SPUtils with the installed one to pick
 * the target. onDestroy cancels the timer so that a pending jump does not fire afterwards. A
 * denial instead shows a dialog that offers the app's system settings page.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.AppUtils;
import com.zalsanex.smcommunity.utils.PermissionUtils;
import com.zalsanex.smcommunity.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WellComeActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Kept as a field so that the positive button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog alertDialog = null;
    private Timer timer;
    private TimerTask task;
    /**
     * Version code read from storage, where 0 means no version has been saved yet.
     */
    private int version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_well_come);
        checkPermissions();
    }
    public void advertJump(){//跳转页面
        timer = new Timer();
        // A missing key yields the default 0, which the task treats as a first launch.
        version = (int) SPUtils.get(this, "version", 0);
        final int currentVersion = AppUtils.getVersionCode(this);
        task = new TimerTask() {
            @Override
            public void run() {
                // Example: saved 5 and installed 5 goes to MainActivity, while saved 5 and
                // installed 6 (or saved 0) goes to GuidedActivity.
                if (version != 0 && version==currentVersion) {//如果已经是打开过的 当前版本==保存的版本
                    startActivity(MainActivity.class, "", "", "", "");
                    finish();
                }else{
                    // The new version is stored before the guide opens, so the next launch of the
                    // same build goes straight to MainActivity.
                    SPUtils.put(WellComeActivity.this,"version", AppUtils.getVersionCode(WellComeActivity.this));//存储当前版本、
                    startActivity(GuidedActivity.class, "", "", "", "");
                    finish();
                }
            }
        };
        // This is a single run after 1000 ms, and run executes on the Timer's own thread.
        timer.schedule(task,1000);//延迟1s
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task and the timer here keeps a delayed run from starting an activity
        // after this one is gone.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    //抽取去的intent
    public void startActivity(Class clazz, String key1, String value1, String key2, String value2) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        startActivity(intent);
    }
    // ----------------------------------------动态权限管理----------------------------------------------
    private void checkPermissions() {
        // When this is false, nothing else happens here, and the jump waits for
        // onRequestPermissionsResult.
        boolean isAppYetAllow = PermissionUtils.checkAllPermissions(this);
        if (isAppYetAllow) {
            advertJump();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isAppHaveAllow = true;
        // The loop stops at the first denied permission, so only one dialog appears, naming that
        // permission. An empty result array leaves isAppHaveAllow true and the jump proceeds.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // 未授权权限
                toastUser(PermissionUtils.checkWhichOnePermission(permissions[i]));
                isAppHaveAllow = false;
                break;
            }
        }
        if (isAppHaveAllow) {
            advertJump();
        }
    }

    /**
     * 提示用户，并且提供进入app详情设置的途径
     */
    private void toastUser(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        // Opens the settings page and dismisses the dialog but keeps this activity open, and
        // advertJump is not called from here.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = getAppDetailSettingIntent();
                startActivity(intent);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        // Because the dialog cannot be cancelled, the user must choose one of the two buttons.
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gingerbread and later use the app details settings action with a package URI. Every
        // older level falls into the second branch, which targets the settings app's
        // InstalledAppDetails class directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        return intent;
    }
    // ----------------------------------------End动态权限----------------------------------------------
}
