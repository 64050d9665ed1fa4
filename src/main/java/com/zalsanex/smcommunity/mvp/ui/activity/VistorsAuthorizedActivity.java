/*
 * Loads the door locks of the logged-in user's current community into a grid, lets the user tick
 * doors, and passes the chosen doors to a visitor-details screen. onCreate runs initView and then
 * initData, which binds the adapter to listDoors and requests the list. The request callback
 * appends the results and refreshes the grid. The adapter's checked-state map, keyed by grid
 * position, is read by onClick to build the selection and by lockChecked to restyle the next
 * button. When the follow-up screen reports completion, this screen closes as well.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.adapter.GridViewAdapter;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 授权门禁
 */
public class VistorsAuthorizedActivity extends BaseActivity implements View.OnClickListener, GridViewAdapter.OnLockCheckedListener {
    private GridView gridView;
    /**
     * The same list instance is handed to the adapter, so appending to it and notifying the
     * adapter is how the grid updates. Keys in the adapter map index into this list.
     */
    private List<DoorLockEntity> listDoors = new ArrayList<>();
    private GridViewAdapter gridViewAdapter;
    private TextView title_name_tv,tv_next_vistors_authorized;
    private ImageView title_return_iv;
    /**
     * These three stay empty unless initData finds that no login is needed and reads them from
     * MainApplication.
     */
    private String uid = "";
    private String token = "";
    private String communityId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vistors_authorized);
        // initView must run first, because initData sets the adapter on the gridView that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText(getResources().getString(R.string.vistors_authorized_title));
        gridView = findView(R.id.gv_doors);
        tv_next_vistors_authorized = findView(R.id.tv_next_vistors_authorized);
        tv_next_vistors_authorized.setOnClickListener(this);
    }

    private void initData() {
        gridViewAdapter = new GridViewAdapter(this, listDoors);
        gridViewAdapter.setOnLockCheckedListener(this);
        gridView.setAdapter(gridViewAdapter);
        // If login is needed or no community is selected, only a toast is shown and no request is
        // made, so the grid stays empty.
        if (!MainApplication.get().needLogin()) {
            uid = MainApplication.get().getUid();
            token = MainApplication.get().getToken();
            communityId = MainApplication.get().getCurrentCommunityId();
            if (StringUtils.isEmpty(communityId)) {
                ToastUtil.showMiddle(this, "请选择小区");
                return;
            }
            // The empty string is passed as the auth argument of getDoors.
            getDoors(uid, token, communityId, "");
            showDialog();
        } else {
            ToastUtil.showMiddle(this, "请先登录");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tv_next_vistors_authorized) {
            // The loop uses i both as a map key and as an index into listDoors, so it relies on
            // the keys running from 0 to map.size()-1 in grid order.
            Map<Integer, Boolean> map = gridViewAdapter.getMap();
            String doorIds = "";
            String doorNames = "";
            String minStartDate="";
            String minEndDate="";
            for (int i = 0; i < map.size(); i++) {//遍历hash变量i
                if (map.get(i)) {
                    // Each checked door adds its id and name with a trailing comma, so ids 5 and 9
                    // give "5,9," before trimming.
                    doorIds = doorIds + listDoors.get(i).getId() + ",";
                    doorNames = doorNames + listDoors.get(i).getName()+",";
                }
                //处理时间问题 开始时间取最大的那个 结束时间取最小的那个
                if (map.get(i) && !StringUtils.isEmpty(listDoors.get(i).getContractStartTime())&&!StringUtils.isEmpty(listDoors.get(i).getContractEndTime())){
                   String startTime=listDoors.get(i).getContractStartTime();
                   String endTime=listDoors.get(i).getContractEndTime();
                   // The first checked door with both contract times seeds the window. Later ones can
                   // only narrow it: the start moves to the latest start and the end to the
                   // earliest end. For example, windows 01–10 and 03–08 give 03–08.
                   if (StringUtils.isEmpty(minStartDate)){
                       minStartDate=startTime;
                       minEndDate=endTime;
                   }else{
                       // compareTo compares the strings lexicographically, so the result matches
                       // chronological order only when all times share one fixed-width,
                       // most-significant-first format.
                       if (minStartDate.compareTo(startTime)<0)
                          minStartDate=startTime;
                       if (minEndDate.compareTo(endTime)>0)
                          minEndDate=endTime;
                   }
                }
            }
            // A non-empty doorIds means at least one door was checked. The last character is cut
            // from both strings, turning "5,9," into "5,9".
            if (!StringUtils.isEmpty(doorIds)) {
                doorIds = doorIds.substring(0, doorIds.length() - 1);
                doorNames=doorNames.substring(0,doorNames.length()-1);
                Intent intent = new Intent(VistorsAuthorizedActivity.this, VistorsBasemessageActivity.class);
                intent.putExtra("doorIds", doorIds);
                intent.putExtra("doornames",doorNames);
                intent.putExtra("minStartDate",minStartDate);
                intent.putExtra("minEndDate",minEndDate);
                // The reply is handled in onActivityResult, which checks the result code rather
                // than this request code.
                startActivityForResult(intent,Constants.VISTORS_AUTHORIZED_ACTIVITY);
            }else{
                ToastUtil.showMiddle(this,"请选择门禁");
            }
        }
        if (view ==title_return_iv){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only on that result code with a "type" extra equal to "complete". Any
        // other return keeps it open for a new selection.
        if (resultCode ==Constants.VISTORS_BASEMESSAGE_ACTIVITY&&data!=null){
            String type=data.getStringExtra("type");
            if (!StringUtils.isEmpty(type)&&type.equals("complete")){
                finish();
            }
        }

    }

    @Override
    public void lockChecked(int position, boolean isChecked) {
        boolean anyChecked = false;
        Map<Integer, Boolean> map = gridViewAdapter.getMap();
        for (int i = 0; i < listDoors.size(); i++) {
            if (map.containsKey(i)) {
                if (map.get(i)) {
                    anyChecked = true;
                }
            }
        }
        if (anyChecked) {
            // Only the look changes: the button stays clickable with no door checked, and onClick
            // then shows its own toast.
            tv_next_vistors_authorized.setBackground(getResources().getDrawable(R.drawable.style_feed_back_btn));
        } else {
            tv_next_vistors_authorized.setBackground(getResources().getDrawable(R.drawable.shap_button_gray));
        }


    }

    private void getDoors(String uid, String token, String communityId, String auth) {
        // The request is asynchronous, and both the success and the error callback close the
        // dialog opened in initData.
        Api.getInstance().getListDoor(uid, token, communityId, auth, new HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>>() {
            @Override
            public void onSuccess(BaseResp<ArrayList<DoorLockEntity>> response) throws JSONException {
                closeDloag();
                if (response != null) {
                    // "000" is taken as success; any other status shows the server's message
                    // instead.
                    if (response.getRetStatus().equals("000")) {
                        // An empty body triggers the toast but still passes through addAll,
                        // leaving the grid unchanged.
                        if (response.getRetBody().size() < 1) {
                            ToastUtil.show(getResources().getString(R.string.no_door_toast));
                        }
                        // Results are appended rather than replacing earlier ones; initData issues
                        // this request once.
                        listDoors.addAll(response.getRetBody());
                        gridViewAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.showMiddle(VistorsAuthorizedActivity.this,response.getRetMsg());
                    }
                } else {
                    ToastUtil.showMiddle(VistorsAuthorizedActivity.this, "获取门禁列表失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                closeDloag();
                ToastUtil.showMiddle(VistorsAuthorizedActivity.this, "获取门禁列表失败");
            }
        });
    }

}
