/*
 * Hosts four tab fragments switched from a RadioGroup, with smartCommunityFragment shown first. On
 * create it builds the views, starts the update check and location handling, fetches the H5
 * address into MainApplication, and passes the permission list to requstPermissions. Tab clicks
 * and results returned from other screens both go through showFragment, which hides the current
 * fragment and adds or shows the target. The same paths set the static Constants.FRAGMENT and the
 * status bar colour. Pressing back twice within two seconds ends the process.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.HtmlUrl;
import com.zalsanex.smcommunity.model.UpdateVo;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mview.loading.CheckUpdateDialog;
import com.zalsanex.smcommunity.mvp.presenter.IMainPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.MainPresenterImpl;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.mvp.ui.fragment.HomeFragment;
import com.zalsanex.smcommunity.mvp.ui.fragment.MineFragment;
import com.zalsanex.smcommunity.mvp.ui.fragment.SmartCommunityFragment;
import com.zalsanex.smcommunity.mvp.ui.fragment.WirelessFragment;
import com.zalsanex.smcommunity.mvp.view.IMainView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.LocationUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;
import com.zalsanex.smcommunity.utils.Util;

import java.lang.ref.WeakReference;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, IMainView {

    private RadioGroup main_class_group;
    private SmartCommunityFragment smartCommunityFragment;//智能物业
    private WirelessFragment wirelessFragment;//无忧无线
    private MineFragment mineFragment;//我
    private HomeFragment homeFragment;//首页

    /**
     * Tracks the visible fragment; showFragment hides it when switching and replaces it with the
     * new one.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private IMainPresenter iMainPresenter;

    /**
     * exitTime starts at 0, so the first back press always falls outside the 2000 ms window and
     * only shows the toast.
     */
    private static final int EXIT_WINDOW_MS = 2000;
    private long exitTime = 0;

    /**
     * Exit status passed to System.exit in onKeyDown.
     */
    private static final int STATUS = 0;//默认

    /**
     * 系统权限
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        getH5();//获取H5地址

        /**
         * 请求权限
         */
        requstPermissions(permissions);

    }

    private void initView() {
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        main_class_group = findView(R.id.main_class_group);
        main_class_group.setOnCheckedChangeListener(this);
        // The handler is created before it is registered with MainApplication, which delivers the
        // location result messages to it.
        locationHandler = new LocationHandler(this);
        MainApplication.get().setLocationHandler(locationHandler);
        iMainPresenter = new MainPresenterImpl(this);


        //检查App是否有更新
        versionNameLocal = "1.0.1";
        mainPresenter = new MainPresenterImpl(this);
        mainPresenter.checkUpdate();

    }

    //接口
    private IMainPresenter mainPresenter;

    //版本更新版本号
    private String versionNameLocal = "";


    /**
     * Creates all four fragments up front. The null checks in onCheckedChanged and
     * onActivityResult only create a fragment when its field is null.
     */
    private void initData() {
        smartCommunityFragment = new SmartCommunityFragment();
        mineFragment = new MineFragment();
        homeFragment = new HomeFragment();
        wirelessFragment = new WirelessFragment();
        currentFragment = smartCommunityFragment;
        fragmentManager = getSupportFragmentManager();
        // 默认显示导航tab
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_parent, currentFragment)
                .commitAllowingStateLoss();
    }

    public void getH5() {
        Api.getInstance().getHtmlUrl(new HttpCallBack<BaseResp<HtmlUrl>>() {
            @Override
            public void onSuccess(BaseResp<HtmlUrl> bean) throws JSONException {
                // Only status "000" stores the URL. Other statuses and onError leave
                // MainApplication's earlier value in place.
                if ("000".equals(bean.getRetStatus())) {
                    MainApplication.get().setH5Url(bean.getRetBody().getH5Url());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab creates its fragment if needed, sets the status bar colour, and records a
        // number in Constants.FRAGMENT: 1 news, 3 smart community, 2 wireless, 4 mine. It then
        // shows the fragment. The mine tab also calls initData on every selection, so its content
        // reloads each time.
        switch (checkedId) {
            case R.id.smart_community_news://资讯
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
                Constants.FRAGMENT = 1;
                showFragment(homeFragment);
                break;
            case R.id.smart_community_radio://智能物业
                if (smartCommunityFragment == null) {
                    smartCommunityFragment = new SmartCommunityFragment();
                }
                StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
                Constants.FRAGMENT = 3;
                showFragment(smartCommunityFragment);
                break;
            case R.id.smart_wireless_radio://我的无线
                if (wirelessFragment == null) {
                    wirelessFragment = new WirelessFragment();
                }
                StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
                Constants.FRAGMENT = 2;
                showFragment(wirelessFragment);
                break;
            case R.id.smart_self://个人中心
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                StatusBarColor.compat(this, getResources().getColor(R.color.blue3c97f2));
                Constants.FRAGMENT = 4;
                showFragment(mineFragment);
                mineFragment.initData();
                break;
            default:
                break;
        }
    }

    public Fragment showFragment(Fragment to) {
        // Selecting the fragment that is already current does nothing.
        if (currentFragment != to) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // isAdded picks between adding and showing, because adding a fragment that is already
            // added throws an IllegalStateException.
            if (!to.isAdded())
                transaction.hide(currentFragment)
                        .add(R.id.main_fragment_parent, to)
                        .commitAllowingStateLoss();
            else
                transaction.hide(currentFragment).show(to)
                        .commitAllowingStateLoss();

            currentFragment = to;
        }
        return currentFragment;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the mine and smart community branches act. The two wireless branches match their
        // codes but do nothing, and unmatched pairs are ignored.
        if (requestCode == Constants.REQUEST_CODE_MAINACTIVITY_MINE && resultCode == Constants.RESULT_CODE_LOGINACTIVITY) {
            showMineForResult();
        } else if (requestCode == Constants.REQUEST_CODE_MAINACTIVITY_WIRELESS && resultCode == Constants.RESULT_CODE_LOGINACTIVITY) {

        } else if (requestCode == Constants.REQUEST_CODE_MAINACTIVITY_MINE && resultCode == Constants.USER_INFO_ACTIVITY) {
            showMineForResult();
        } else if (requestCode == Constants.REQUEST_CODE_MAINACTIVITY_MINE && resultCode == Constants.SET_ACTIVITY) {
            showMineForResult();
        } else if (requestCode == Constants.REQUEST_CODE_MAINACTIVITY_WIRELESS && resultCode == Constants.SPEED_TEST_ACTIVITY) {

        } else if (requestCode == Constants.REQUEST_CODE_MAINACTIVITY_SMARTCOMMUNITYFRAGMENT && resultCode == Constants.RESULT_CODE_LOGINACTIVITY) {
            if (smartCommunityFragment == null) {
                smartCommunityFragment = new SmartCommunityFragment();
            }
            StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
            Constants.FRAGMENT = 3;
            showFragment(smartCommunityFragment);
            // initData runs after the fragment is shown, so its content reloads once login
            // finishes.
            smartCommunityFragment.initData();
        }
    }

    /**
     * Shared by the three mine-tab results; it does the same steps as selecting the mine tab.
     */
    private void showMineForResult() {
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        StatusBarColor.compat(this, getResources().getColor(R.color.blue3c97f2));
        Constants.FRAGMENT = 4;
        showFragment(mineFragment);
        mineFragment.initData();
    }

    @Override
    public void checkUpdateSuccess(UpdateVo body) {
        // A null body or empty version is ignored. The dialog appears only when
        // Util.compareVersion returns -1 for the local version against the server's.
        if (body != null && !StringUtils.isEmpty(body.version)) {
            int versionCompare = Util.compareVersion(versionNameLocal, body.version);
            if (versionCompare == -1) {
                checkUpdateDialog = new CheckUpdateDialog(this, body, this);
                checkUpdateDialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: the first press at 10000 ms stores 10000. A second press at 11500 is 1500
            // ms later, within 2000, so the app exits. A press at 12500 would be 2500 ms later, so
            // the toast shows again and the timer restarts.
            if (System.currentTimeMillis() - exitTime > EXIT_WINDOW_MS) {
                ToastUtil.showMiddle(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish alone would only close this activity; System.exit then ends the whole
                // process.
                System.exit(STATUS);
            }
            // Returning true consumes the back key so the default handling, which would finish the
            // activity, does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private CheckUpdateDialog checkUpdateDialog;//更新

    private AlertView alertView;
    //获取经纬度的回调
    private LocationHandler locationHandler;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity alive.
     * Messages that arrive after the activity is collected are dropped by the null check.
     */
    private static class LocationHandler extends Handler {
        private final WeakReference<MainActivity> mActivity;

        public LocationHandler(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MainActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == LocationUtils.MSG_LOCATION_SUCCESS) {
                    // On success it only calls MainApplication.getLocation; no UI changes.
                    MainApplication.get().getLocation();
                } else if (msg.what == LocationUtils.MSG_LOCATION_FAILED) {
                    // On failure it stores an alert on the activity offering a settings shortcut.
                    // The dismiss listener reads the alert back through activity.alertView.
                    activity.alertView = new AlertView("温馨提示", "亲,定位失败,请打开定位权限", "取消", new String[]{"去设置"}, null, activity, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Only positions other than -1 open the system settings; any other
                            // item position closes the alert without acting.
                            if (position != -1) {
                                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                activity.startActivity(intent);
                                // The activity finishes once the settings screen is opened.
                                activity.finish();
                            }
                        }
                    }).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            if (activity.alertView != null) {
                                activity.alertView.dismiss();
                            }
                        }
                    });
                    activity.alertView.show();
                }

            }
        }
    }
}
