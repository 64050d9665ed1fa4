/*
 * The loading dialog lives in acProgressFlower: showDialog builds it lazily, and closeDloag
 * dismisses it and drops the reference, so the next show builds a fresh one. The back key is
 * consumed in onKeyDown and routed to onKeyDownBack, which subclasses override. onDestroy closes
 * any dialog still on screen.
 */
package com.zalsanex.smcommunity.mvp.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.zalsanex.smcommunity.mview.ACProgressConstant;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mview.loading.ACProgressFlower;
import com.zalsanex.smcommunity.mvp.view.IBaseView;
import com.zalsanex.smcommunity.utils.ToastUtil;

/**
 * 界面基类：findView、加载框（showDialog / closeDloag）、运行时权限、返回键（onKeyDownBack）、
 * 默认的 onClick 和 showError
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, IBaseView {

    /**
     * requstPermissions 用的请求码，子类在 onRequestPermissionsResult 里按它判断
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10000;

    /**
     * Null before the first showDialog and after each closeDloag that dismissed it.
     */
    private ACProgressFlower acProgressFlower;

    protected <T extends View> T findView(int id) {
        // The generic return type lets callers assign the view without a cast.
        return findViewById(id);
    }

    /**
     * 显示加载中（已经在显示就不再弹）
     */
    public void showDialog() {
        if (acProgressFlower == null) {
            acProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE).text("请稍后...").fadeColor(Color.DKGRAY)
                    .build();
        }
        if (!acProgressFlower.isShowing()) {
            acProgressFlower.show();
        }
    }

    /**
     * 关闭加载中，没在显示时什么也不做
     */
    public void closeDloag() {
        // The reference is cleared only when the dialog was showing; a dialog that was built but
        // is hidden is kept for reuse.
        if (acProgressFlower != null && acProgressFlower.isShowing()) {
            acProgressFlower.dismiss();
            acProgressFlower = null;
        }
    }

    /**
     * 所有权限都已授予
     */
    public boolean checkPermissionAllGranter(String[] permissions) {
        // An empty array passes, as no permission is checked.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限，结果在 onRequestPermissionsResult 里，请求码 10000
     */
    public void requstPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * 权限被拒后提示用户，点“去设置”打开本应用的应用详情页去开权限
     */
    public void openAppDetails(final Activity activity) {
        new AlertView("温馨提示", "应用需要的权限被禁止，请到“应用信息 - 权限”中开启", "取消",
                new String[]{"去设置"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Any position except -1 opens the system app-details screen for the given
                // activity's package.
                if (position != -1) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            }
        }).show();
    }

    /**
     * 按返回键时调用，默认关闭界面；子类重写它来改变返回键的行为
     */
    public void onKeyDownBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyDownBack();
            // Returning true consumes the back key, so the framework's default back handling does
            // not also run; other keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 默认不处理；子类 setOnClickListener(this) 后重写
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void showError(int err) {
        ToastUtil.showError(this, err);
    }

    @Override
    protected void onDestroy() {
        // 界面关掉后网络回调里再 closeDloag 时，加载框已经不在了
        closeDloag();
        super.onDestroy();
    }
}
