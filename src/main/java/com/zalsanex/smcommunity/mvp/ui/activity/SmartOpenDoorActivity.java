/*
 * Shows the current community's door locks in a pull-to-refresh list, lets the user enter a
 * licence code to add doors, and opens a door when its row is tapped. Requests go to an open-door
 * presenter, which answers through the IOpenDoorView callbacks; these close the progress dialog,
 * rewrite the shared listDoors and redraw the adapter. A tap stores the tapped door and its code
 * in clickDoor and licenseCodeNew, and the open callbacks later read them back. It also copies the
 * usage counts into totalTimes and usedTimes, which openDoorSuccess reads to decide whether to
 * schedule a reload five seconds later. onCreate must run initView before initData and
 * setListener, because those two use the views and the presenter that initView creates.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.AuthorizedNumberEntity;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.mview.PassWordView2;
import com.zalsanex.smcommunity.mview.PasswordView;
import com.zalsanex.smcommunity.mview.SinglePasswordView;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.interfaces.OnPasswordInputFinish;
import com.zalsanex.smcommunity.mvp.presenter.IOpendoorPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.OpendoorPresentImpl;
import com.zalsanex.smcommunity.mvp.ui.adapter.DoorOpenAdapter;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.mvp.view.IOpenDoorView;
import com.zalsanex.smcommunity.utils.DateUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//智能开门界面
public class SmartOpenDoorActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, IOpenDoorView, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerview_doors;
    private ImageView title_return_iv;
    private TextView title_name_tv;
    private TextView tv_add_door_lock;
    /**
     * The adapter holds this same list, so every reload clears and refills it in place and then
     * calls notifyDataSetChanged.
     */
    private List<DoorLockEntity> listDoors = new ArrayList<>();
    private DoorOpenAdapter doorOpenAdapter;
    private PasswordView passwordView;
    private IOpendoorPresenter opendoorPresenter;
    private String uid = "";
    private String token="";
    private String communityId="";
    /**
     * Index of the last tapped row; -1 until the first tap.
     */
    private int clickPosition = -1;
    /**
     * The tapped entity itself; the open callbacks write their result onto it.
     */
    private DoorLockEntity clickDoor;
    private static final int TIME = 1 * 60 * 1000;
    private static final int SECOND = 60;
    private static final int MILLISECOND = 1000;
    private SwipeRefreshLayout main_refresh_lay;
    /**
     * totalTimes, usedTimes, startDate and endDate are copied from the tapped door's
     * authorization; isAuthorizedNumberCanUsed and openDoorSuccess read them.
     */
    private int totalTimes = 0;
    private int usedTimes = 0;
    private String startDate = "";
    private String endDate = "";
    /**
     * Today's date, filled in by isAuthorizedNumberCanUsed, with a 1-based month.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Static, so every instance shares it; getDoorsSuccess and openDoorSuccess overwrite it.
     */
    public static AuthorizedNumberEntity authorizedNumberMain;
    private String remainTime = "";
    /**
     * The pending delayed reload from postDelay; getDoorsSuccess and onDestroy cancel it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Set true when the count is used up; reset on each successful load.
     */
    private boolean isThereNoUseDoor = false;
    private AuthorizedNumberEntity authorizedNumberEntity;
    private PassWordView2 password_view_2;
    /**
     * The tapped door's code, or empty for a door without one; openDoorSuccess saves it only when
     * it is non-empty.
     */
    private String licenseCodeNew;
    private SinglePasswordView singlePasswordView;
    private AlertView alertView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_opendoor2);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        recyclerview_doors = findView(R.id.recyclerview_doors);
        recyclerview_doors.setHasFixedSize(false);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        recyclerview_doors.setLayoutManager(linearlayoutmanager);
        recyclerview_doors.setNestedScrollingEnabled(false);

        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);

        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("智能开门");

        tv_add_door_lock = findView(R.id.tv_add_door_lock);
        tv_add_door_lock.setOnClickListener(this);

        passwordView = findView(R.id.pwd_view);
        // The activity is passed as the view, so the presenter's results come back through the
        // callback methods below.
        opendoorPresenter = new OpendoorPresentImpl(this);

        // communityId changes later only when the user accepts a community switch in
        // showAlertView.
        uid = MainApplication.get().getUid();
        token= MainApplication.get().getToken();
        communityId=MainApplication.get().getCurrentCommunityId();
        main_refresh_lay = findView(R.id.main_refresh_lay);
        main_refresh_lay.setOnRefreshListener(this);

        password_view_2 = findView(R.id.password_view_2);
    }

    private void initData() {
        MainApplication.get().getCurrentCommunityName();

        // The first load sends the stored licence code; showDialog stays up until a callback calls
        // closeDloag.
        opendoorPresenter.getDoors(uid, token, communityId,MainApplication.get().getLicenseCode());
        showDialog();

        doorOpenAdapter = new DoorOpenAdapter(this, listDoors);
        doorOpenAdapter.setOnItemClickListener(this);
        recyclerview_doors.setAdapter(doorOpenAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListener() {
        // Both input views do the same thing: store the code in the application and send addDoor,
        // which is answered by addDoorSuccess or addDoorFailed.
        password_view_2.setOnPasswordInputFinish(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String pw = password_view_2.getPw();
                // The code is stored before the server replies, so later reloads send it even if
                // the add fails.
                MainApplication.get().setLicenseCode(pw);
                opendoorPresenter.addDoor(uid,token,communityId,pw);
                showDialog();
            }
        });


        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String strPassword = passwordView.getStrPassword();
                MainApplication.get().setLicenseCode(strPassword);
                opendoorPresenter.addDoor(uid,token,communityId,strPassword);
                showDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == title_return_iv) {
            finish();
        }else if (v == tv_add_door_lock) {//展开/收起授权码输入框
            // Only GONE and VISIBLE toggle; an INVISIBLE view is left as it is.
            if(password_view_2.getVisibility() == View.GONE) {
                setPasswordViewVisible(true);
            }else if(password_view_2.getVisibility() == View.VISIBLE){
                setPasswordViewVisible(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once; the dialog shows progress instead.
        main_refresh_lay.setRefreshing(false);
        opendoorPresenter.getDoors(uid, token, communityId,MainApplication.get().getLicenseCode());
        showDialog();
    }

    @Override
    public void onItemClick(Object o, int postion) {
        clickPosition = postion;
        // The open callbacks mark this door itself, so a reload before they come leaves the new
        // list as the server sent it.
        clickDoor = listDoors.get(clickPosition);
        String gateId = listDoors.get(clickPosition).getId();
        String isvGateId = listDoors.get(postion).getEntranceGuardUuid();
        // With an authorization, the code is checked on the device before opening; without one,
        // the door is opened with an empty code.
        if (listDoors.get(postion).getAutuorizedNumber() != null) {//该门禁有授权码的请求方法
            licenseCodeNew = listDoors.get(postion).getAutuorizedNumber().getLicenseCode();
            listDoors.get(clickPosition).setOpenMills(System.currentTimeMillis());//置位时间戳

            AuthorizedNumberEntity authorizedNumber = listDoors.get(postion).getAutuorizedNumber();
            if (authorizedNumber != null) {
                // parseInt throws NumberFormatException if a count string is not a plain integer.
                totalTimes = Integer.parseInt(authorizedNumber.getTotalTimes());
                usedTimes = Integer.parseInt(authorizedNumber.getUsedTimes());
                startDate = authorizedNumber.getStartTime();
                endDate = authorizedNumber.getEndTime();

                //判断授权码是否可用
                if (isAuthorizedNumberCanUsed()) {
                    // The row is marked as opening and taps are blocked until openDoorSuccess or
                    // openDoorFailed turns them back on.
                    opendoorPresenter.openDoor(uid, token,communityId, gateId, isvGateId, licenseCodeNew);
                    listDoors.get(clickPosition).setOpenResult("openning");  //判定开门状态
                    setClickable(false);

                } else {//授权码已用完或已过期
                    ToastUtil.show("该授权码权限已用完或已过期");
                    // The reload sends the tapped door's code, not the stored one.
                    opendoorPresenter.getDoors(uid, token,communityId, licenseCodeNew);
                    showDialog();

                }
            }

        } else {//无授权码
            licenseCodeNew = "";
        }

        // A door with an authorization was fully handled above, so this block only runs for doors
        // without one.
        if (listDoors.get(postion).getAutuorizedNumber() == null) {//无授权码的请求方法
            opendoorPresenter.openDoor(uid, token,communityId, gateId, isvGateId, licenseCodeNew);
            listDoors.get(clickPosition).setOpenResult("openning");  //判定开门状态
            setClickable(false);
        }

        // Redraws the list so the opening state appears.
        doorOpenAdapter.notifyDataSetChanged();
    }

    /*
    * 判断授权码是否可用
    * */
    private boolean isAuthorizedNumberCanUsed() {
        //次数用完了
        if ((totalTimes != 0) && (totalTimes - usedTimes) == 0) {
            // Reached when totalTimes is non-zero and equals usedTimes, e.g. 10 of 10; a
            // totalTimes of 0 skips the count limit, and 11 used of 10 also gets past it.
            isThereNoUseDoor = true;  //没使用权限,置位为true
            return false;
        }
        // Each date needs at least three dash-separated numeric parts, such as year, month and
        // day; otherwise the index or parseInt below throws.
        String[] vonStart = startDate.split("-");
        String[] vonEnd = endDate.split("-");
        Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH starts at 0, so 1 is added to compare with the 1-based month in the date
        // strings.
        mMonth = mCalendar.get(Calendar.MONTH) + 1;// 获取当前月份
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取当日期
        // Both checks pass the expected earlier date first, start then today here and today then
        // end below; if DateUtils.isLaterDdate rejects either pair, the code counts as unusable.
        if (!DateUtils.isLaterDdate(Integer.parseInt(vonStart[0]), Integer.parseInt(vonStart[1]), Integer.parseInt(vonStart[2]), mYear, mMonth, mDay)) {
            return false;
        }
        if (!DateUtils.isLaterDdate(mYear, mMonth, mDay, Integer.parseInt(vonEnd[0]), Integer.parseInt(vonEnd[1]), Integer.parseInt(vonEnd[2]))) {
            return false;
        }



        return true;
    }

    @Override
    public void getDoorsSuccess(List<DoorLockEntity> list) {
        closeDloag();
        isThereNoUseDoor = false;  //无使用权限的标志位,重置
        // A fresh list has arrived, so any delayed reload still queued is dropped.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        listDoors.clear();
        // With no doors, a prompt is shown and the code input opens; the empty list is still
        // applied below.
        if(list.size() < 1){
            ToastUtil.show(getResources().getString(R.string.no_door_toast));

            setPasswordViewVisible(true);
        }

        listDoors.addAll(list);
        doorOpenAdapter.notifyDataSetChanged();
        // Picks the first door that has an authorization; the return ends the loop, and if no door
        // has one the previous value stays.
        for (int i = 0; i < listDoors.size(); i++) {
            if (listDoors.get(i).getAutuorizedNumber() != null) {
                authorizedNumberMain = listDoors.get(i).getAutuorizedNumber();
                return;
            }
        }
    }

    @Override
    public void getDoorsFailed() {
        closeDloag();
        // The list is emptied so no stale rows or open states stay on screen.
        listDoors.clear();
        doorOpenAdapter.notifyDataSetChanged();
    }

    @Override
    public void openDoorSuccess(AuthorizedNumberEntity authorizedNumberMain) {
        closeDloag();
        // Turns taps back on, undoing setClickable(false) from onItemClick.
        setClickable(true);

        if(!StringUtils.isEmpty(licenseCodeNew)){
            MainApplication.get().setLicenseCode(licenseCodeNew);//保存新的授权码
        }

        // A returned authorization replaces the tapped door's one; isAuthorizedNumberCanUsed is
        // called only to refresh its fields and flag, and its result is ignored.
        if (authorizedNumberMain != null) {
            SmartOpenDoorActivity.authorizedNumberMain = authorizedNumberMain;
            clickDoor.setAutuorizedNumber(authorizedNumberMain);
            isAuthorizedNumberCanUsed();
        }
        clickDoor.setOpenResult("openSuccess");

        doorOpenAdapter.notifyDataSetChanged();

        // totalTimes and usedTimes still hold the values read at tap time; if one use was left
        // then, e.g. 9 of 10, a reload is scheduled to show the now used-up code.
        if ((totalTimes != 0) && (totalTimes - usedTimes) == 1) {
            postDelay(0);
        }
    }

    /**
     * Showing opens the code input with the soft keyboard; hiding restores the add icon and label
     * and closes the keyboard.
     */
    private void setPasswordViewVisible(boolean visible){
        if(visible){
            //显示输入密码/授权码 框
            password_view_2.setVisibility(View.VISIBLE);
            tv_add_door_lock.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            tv_add_door_lock.setText("收起");
            //开启键盘
            EditText focurs = password_view_2.getFocurs();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focurs, 0);
        }else {
            password_view_2.setVisibility(View.GONE);
            tv_add_door_lock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_doorlist_add),null,null,null);
            tv_add_door_lock.setText("添加更多门禁");

            //关闭键盘
            EditText focurs = password_view_2.getFocurs();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is hidden using the window token of the input's focus field.
            imm.hideSoftInputFromWindow(focurs.getWindowToken(),0);
        }
    }

    @Override
    public void openDoorFailed() {
        closeDloag();
        setClickable(true);

        // Marks the tapped door as failed, even if the list was reloaded while the request was
        // running.
        clickDoor.setOpenResult("openFailed");  //判定开门结果
        doorOpenAdapter.notifyDataSetChanged();
    }

    private void postDelay(int i) {
        // Each call replaces handler and runnable, so only the latest delayed reload can be
        // cancelled; the Handler binds to the calling thread's looper.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                opendoorPresenter.getDoors(uid, token, communityId,MainApplication.get().getLicenseCode());
                showDialog();
            }
        };
        // Runs the reload 5000 ms later.
        handler.postDelayed(runnable, 5000);
    }

    /*
    *添加門禁的密碼操作
    * */
    @Override
    public void addDoorSuccess(CommunityEntity communityEntity) {
        // With no community in the reply, the current community's doors are reloaded without a
        // dialog.
        closeDloag();
        //显示提示框
        if(communityEntity != null){
            showAlertView(communityEntity);
        }else{
            opendoorPresenter.getDoors(uid, token, communityId,MainApplication.get().getLicenseCode());
        }
    }

    @Override
    public void addDoorFailed() {
        closeDloag();
    }

    @Override
    public void onDestroy() {
        // Drops a pending reload so it cannot run after the activity is gone, then releases the
        // presenter.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = null;
        runnable = null;
        opendoorPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Removing the adapter's item listener is what actually blocks row taps while a door is
     * opening.
     */
    private void setClickable(boolean allow){
        title_return_iv.setClickable(allow);
        recyclerview_doors.setClickable(allow);
        tv_add_door_lock.setClickable(allow);
        if(allow){
            doorOpenAdapter.setOnItemClickListener(SmartOpenDoorActivity.this);
        }else {
            doorOpenAdapter.setOnItemClickListener(null);
        }
    }

    private void showAlertView(CommunityEntity communityEntity) {
        // A code from another community asks before switching; a code from the current community
        // just reloads.
        if(!communityEntity.getId().equals(MainApplication.get().getCurrentCommunityId())) {


            String title = "该授权码属于" + communityEntity.getCommunityName();
            String msg = "是否切换至" + communityEntity.getCommunityName();
            alertView = new AlertView(title, msg, "取消", new String[]{"切换"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {

                    //切换为该小区,并请求该小区的门禁
                    if (position != -1) {
                        // Updates both the application and the local communityId, so later reloads
                        // and adds target the new community.
                        MainApplication.get().setCurrentCommunityId(communityEntity.getId());
                        MainApplication.get().setCurrentCommunityName(communityEntity.getCommunityName());
                        communityId = communityEntity.getId();

                        opendoorPresenter.getDoors(uid, token, communityEntity.getId(), MainApplication.get().getLicenseCode());
                        showDialog();
                        alertView.dismiss();
                    }
                }

            })
                    .setOnDismissListener(new OnDismissListener() {
                        // The dismiss listener does nothing.
                        @Override
                        public void onDismiss(Object o) {
                        }
                    });
            alertView.show();
        }else {
            // Same community: reloads its doors with the stored code.
            opendoorPresenter.getDoors(uid, token, communityEntity.getId(), MainApplication.get().getLicenseCode());
            showDialog();
        }
    }





}
