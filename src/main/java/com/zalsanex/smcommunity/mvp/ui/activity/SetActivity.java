/*
 * Settings screen: shows the cache size and app version, clears the cache, opens the about page
 * and the update dialog, logs out, and leads to the password and phone changes. Those two changes
 * go to LoginActivity instead when MainApplication reports that login is needed. checkUpDate runs
 * once at start and sets data and isNeedUpdate, which the version row's click handler reads. Until
 * a reply arrives, or if it fails, tapping that row does nothing.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.UpdateVo;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mview.loading.ACProgressFlower;
import com.zalsanex.smcommunity.mview.loading.CheckUpdateDialog;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.CacheCleanUtil;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;
import com.zalsanex.smcommunity.utils.Util;

import okhttp3.Call;

import org.json.JSONException;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name_tv;
    private ImageView title_return_iv;//返回

    private TextView set_cache_size_tv;// 详细大小
    private LinearLayout set_clean_lay;// 清除缓存
    private LinearLayout set_about_lay;// 关于我们
    private TextView set_update_num_tv;//版本升级数
    /**
     * Stays false until checkUpDate finds a newer server version; it decides whether tapping the
     * version row opens the update dialog.
     */
    private boolean isNeedUpdate = false;//是否需要升级

    private TextView login_out;//退出账号

    private String versionNameLocal;//版本名称
    private LinearLayout set_version_name_lay;//检查更新

    private LinearLayout reset_phone_number_lay;// 修改手机号
    private LinearLayout reset_secret_lay;//修改登录密码
    private LinearLayout reset_email_lay;//修改邮箱
    public ACProgressFlower acProgressPie;

    private AlertView alertView;
    private CheckUpdateDialog checkUpdateDialog;
    /**
     * Last update info from the server, handed to CheckUpdateDialog.
     */
    private UpdateVo data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        initData();

    }

    /**
     * 初始化控件
     */
    private void initView() {
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));

        set_version_name_lay = findView(R.id.set_version_name_lay);
        set_version_name_lay.setOnClickListener(this);
        set_clean_lay = findView(R.id.set_clean_lay);
        set_clean_lay.setOnClickListener(this);
        set_about_lay = findView(R.id.set_about_lay);
        set_about_lay.setOnClickListener(this);
        set_cache_size_tv = findView(R.id.set_cache_size_tv);
        set_update_num_tv = findView(R.id.set_update_num_tv);
        login_out = findView(R.id.login_out);
        login_out.setOnClickListener(this);
        reset_phone_number_lay = findView(R.id.reset_phone_number_lay);
        reset_phone_number_lay.setOnClickListener(this);
        reset_secret_lay = findView(R.id.reset_secret_lay);
        reset_secret_lay.setOnClickListener(this);

        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText(getResources().getString(R.string.set));
        title_return_iv = findView(R.id.title_return_iv);
        title_name_tv.setOnClickListener(this);
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        // Users who still need to log in have no account to leave, so the logout button is hidden.
        if (MainApplication.get().needLogin()) {
            login_out.setVisibility(View.GONE);
        }

    }

    private void initData() {
        // CacheCleanUtil returns the size as display text, which goes straight into the label.
        set_cache_size_tv.setText(CacheCleanUtil.getTotalCacheSize(this));
        versionNameLocal = "1.0.1";
        // The local version label shows as "V1.0.1" until the update check replaces it.
        set_update_num_tv.setText("V" + versionNameLocal);

        //升级检测
        checkUpDate();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.set_clean_lay:
                // The size text "0KB" is taken to mean there is nothing to clear.
                if (CacheCleanUtil.getTotalCacheSize(this).equals("0KB")) {
                    ToastUtil.showMiddle(this, "不需要清理");
                } else {
                    // The cache is cleared on a worker thread, while a main-thread task closes the
                    // dialog and rereads the size after a fixed 2000 ms; that timer does not wait
                    // for the thread.
                    showDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDloag();
                            set_cache_size_tv.setText(CacheCleanUtil.getTotalCacheSize(SetActivity.this));
                            ToastUtil.showMiddle(SetActivity.this, "清理完成~");
                        }
                    }, 2000);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheCleanUtil.clearAllCache(SetActivity.this);//清除各种缓存

                        }
                    }).start();
                }

                break;
            case R.id.set_about_lay:

                // Goes through the helper below, which passes the title and page address as
                // "title" and "url" extras.
                startActivity(AboutUsActivity.class, "关于我们", "http://203.0.113.10/app/aboutus.html");

                break;
            case R.id.set_version_name_lay:

                // The dialog opens only after the check has set isNeedUpdate; otherwise the tap is
                // ignored.
                if (isNeedUpdate) {
                    checkUpdateDialog = new CheckUpdateDialog(SetActivity.this, data, SetActivity.this);
                    checkUpdateDialog.show();
                }
                break;
            case R.id.login_out:
                alertView = new AlertView("温馨提示", "确定退出账号？", "取消", new String[]{"确定"}, null,
                        this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // On confirm: log out, set Constants.FRAGMENT to 4, return result code
                        // SET_ACTIVITY to the caller with an intent aimed at MainActivity, then
                        // close.
                        if (position != -1) {
                            MainApplication.get().loginOut();
                            Constants.FRAGMENT = 4;
                            Intent intent = new Intent(SetActivity.this, MainActivity.class);
                            SetActivity.this.setResult(Constants.SET_ACTIVITY, intent);
                            SetActivity.this.finish();
                            alertView.dismiss();
                        }
                    }
                });
                alertView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                    }
                });
                alertView.show();
                break;
            case R.id.reset_secret_lay:
                // Without a login this opens LoginActivity with the extra loginType "120" instead
                // of the password screen.
                if (MainApplication.get().needLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("loginType", "120");
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(SetActivity.this, UpdatePwdActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.reset_phone_number_lay:
                if (MainApplication.get().needLogin()) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("loginType", "120");
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(SetActivity.this, ResetPhoneActivity.class);
                    startActivity(intent1);
                    // Unlike the password change, opening the phone change also closes this
                    // screen.
                    finish();
                }
                break;
            default:
                break;
        }

    }

    private void checkUpDate() {
        Api.getInstance().checkUpdate(new HttpCallBack<BaseResp<UpdateVo>>() {

            @Override
            public void onSuccess(BaseResp<UpdateVo> result) throws JSONException {

                // A null reply, like onError below, leaves the label showing the local version.
                if (result == null) {

                    return;


                }

                String retStatus = result.getRetStatus();

                if (!StringUtils.isEmpty(retStatus) && retStatus.equals("000")) {

                    UpdateVo data = result.getRetBody();

                    if (data != null) {

                        SetActivity.this.data = data;
                        // A status of 0 means no update and -1 means the server version is newer;
                        // any other value leaves isNeedUpdate unchanged, false unless set before.
                        int status = Util.compareVersion(versionNameLocal, data.version);
                        if (status == 0) {
                            isNeedUpdate = false;
                        } else if (status == -1) {
                            isNeedUpdate = true;
                        }
                        if (isNeedUpdate) {
                            // A newer version is shown in blue with its number; otherwise the
                            // label goes back to the local version in grey.
                            set_update_num_tv.setText("检测到新版本V" + data.version);
                            set_update_num_tv.setTextColor(getResources().getColor(R.color.blue_409EFF));

                        } else {
                            set_update_num_tv.setText("V" + versionNameLocal);
                            set_update_num_tv.setTextColor(getResources().getColor(R.color.blue_cccccc));


                        }
                    }

                }


            }

            @Override
            public void onError(Call call, Exception e) {

            }


        });
    }


    /**
     * Starts the given activity with "title" and "url" string extras for it to read.
     */
    public void startActivity(Class activity, String title, String url) {
        Intent intent = new Intent(SetActivity.this, activity);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
