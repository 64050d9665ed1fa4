/*
 * Lets the user choose which community doors are linked to a house and sends the chosen door ids
 * to the server. onCreate reads the House passed under "houseInfo" and shows its door list.
 * initData then fetches every door of the community, and initList rebuilds doorList from that full
 * set, giving status 1 to the doors the house already had. Row taps toggle a door's status between
 * 0 and 1, and save posts the ticked ids. On success save returns the ticked names to the caller
 * and closes the screen. initList refills doorList in place with clear and addAll rather than
 * reassigning it; that list object is the one handed to DoorAdapter.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.Door;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.adapter.DoorAdapter;
import com.zalsanex.smcommunity.mvp.ui.adapter.OnRecyItemClick;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class DoorListActivity extends BaseActivity {


    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private DoorAdapter adapter;
    private RecyclerView rlv_door_list;
    private TextView title_right_tv_complete;
    /**
     * Starts as the house's own doors; after a successful fetch it holds every community door,
     * with status 1 marking the linked ones.
     */
    private List<Door> doorList;
    private Context context;
    private House houseInfo;
    /**
     * Comma-terminated id list built by save, for example "3,7,"; the last comma is cut off before
     * sending.
     */
    private String doorIds = "";
    /**
     * Comma-terminated names of the ticked doors, returned to the caller under "info".
     */
    private String doorNamesInfo  ="";
    /**
     * Scratch list reused by initList; it is cleared on each call so a repeated fetch does not
     * pile up doors.
     */
    private List<Door> newList = new ArrayList<>();
    private List<DoorLockEntity> allDoorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_list);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        // The caller must put a House under this key, because its door list is read two lines
        // later.
        houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
        context = this;
        doorList = houseInfo.getDoorList();
        mTitleReturnIv = findView(R.id.title_return_iv);
        title_right_tv_complete = findView(R.id.title_right_tv_complete);
        title_right_tv_complete.setVisibility(View.VISIBLE);
        title_right_tv_complete.setOnClickListener(this);
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);
        mTitleNameTv.setText("关联门禁");

        initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.title_right_tv_complete:
                save();
                break;
        }
    }


    public void initData() {
        rlv_door_list = findView(R.id.rlv_door_list);
        // The adapter receives the same doorList object that initList later clears and refills
        // before calling notifyDataSetChanged.
        adapter = new DoorAdapter(doorList, null, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_door_list.setLayoutManager(linearLayoutManager);
        rlv_door_list.setAdapter(adapter);

        adapter.setItemClick(new OnRecyItemClick() {
            @Override
            public void onItemClick(View itemView, int position) {


                // Toggles a door: status 1 becomes 0, and null or any other value becomes 1. The
                // tick icon on the tapped row is changed directly, with no adapter refresh.
                Door data = doorList.get(position);
                if (data.getRelativeStatus() != null && 1 == data.getRelativeStatus()) {
                    doorList.get(position).setRelativeStatus(0);
                    (itemView.findViewById(R.id.iv_select)).setVisibility(View.INVISIBLE);
                } else {
                    doorList.get(position).setRelativeStatus(1);
                    (itemView.findViewById(R.id.iv_select)).setVisibility(View.VISIBLE);
                }

            }
        });

        // Loads every door of the community into allDoorList and merges it into the list. Only
        // status "000" counts as success; any other status shows the server message, and
        // transport errors are only logged.
        Api.getInstance()
                .getListDoor(MainApplication.get().getUid(), MainApplication.get()
                                .getToken(), houseInfo.getCommunityId()+"", null, new HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>>() {
                    @Override
                    public void onSuccess(BaseResp<ArrayList<DoorLockEntity>> baseResp) throws JSONException {
                        String status = baseResp.getRetStatus();
                        if ("000".equals(status)) {
                            // initList runs only on status "000", so on any failure the screen
                            // keeps showing the house's own door list.
                            allDoorList = baseResp.getRetBody();
                            initList();
                        } else {
                            ToastUtil.show(baseResp.getRetMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                        LogUtil.d("错误日志", call.toString() + ":" + e.toString());
                    }
                });




    }

    public void initList(){
        newList.clear();
        // Community door ids come as strings and are parsed to int; parseInt throws
        // NumberFormatException on a non-numeric id. Names are copied, and relative status stays
        // null until the next loop.
        for (int i = 0;i<allDoorList.size();i++){
            Door door = new Door();
            door.setId( Integer.parseInt(allDoorList.get(i).getId()));
            door.setName(allDoorList.get(i).getName());
            newList.add(door);
        }


        // Marks each community door whose id matches a door already linked to the house. For
        // linked [3] and community [1,3,5], the statuses become null, 1, null. Ids are compared
        // with intValue because == on Integer objects compares references. A linked door missing
        // from the community list does not appear in the result.
        for (int i =0;i<doorList.size();i++){
            for (int j = 0;j<newList.size();j++  ){
                if (doorList.get(i).getId().intValue() == newList.get(j).getId().intValue()){
                    newList.get(j).setRelativeStatus(1);
                }

            }
        }

        // Replaces the contents rather than the reference, so the adapter's list and the click
        // handler's list stay the same object.
        doorList.clear();
        doorList.addAll(newList);
        // An empty community list leaves doorList empty and skips the notification.
        if(doorList!=null&&doorList.size()>0){
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Collects the doors with status 1 and a non-empty name. For ticked doors 3 "A" and 7 "B",
     * doorIds is "3,7," and doorNamesInfo is "A,B,".
     */
    public void save() {
        // Reset on each save so a second tap does not append to the previous result.
        doorIds = "";
        doorNamesInfo = "";
        if (doorList != null) {
            for (int i = 0; i < doorList.size(); i++) {
                // A door with null status or an empty name is left out, even if it looks ticked.
                if (doorList.get(i).getRelativeStatus() != null && !StringUtils.isEmpty(doorList.get(i).getName())) {
                    if (doorList.get(i).getRelativeStatus() == 1) {
                        doorIds += doorList.get(i).getId()+",";
                        doorNamesInfo += doorList.get(i).getName()+",";
                    }
                }
            }

        }
        // Each callback path below calls closeDloag, whether the request succeeds, is rejected or
        // fails.
        showDialog();


        // With ids present, the trailing comma is cut before sending, so "3,7," is sent as "3,7".
        if(!StringUtils.isEmpty(doorIds)) {
            LogUtil.d("上传数据",doorIds);

            Api.getInstance().addHouseListentrance(houseInfo.getHouseId()+"", doorIds.substring(0,doorIds.length() - 1), null, null, new HttpCallBack<BaseResp>() {

                @Override
                public void onSuccess(BaseResp baseResp) throws JSONException {
                    LogUtil.d("返回数据",baseResp.getRetMsg()+":"+baseResp.getRetStatus());

                    // On "000" the caller receives result code 0 with the names under "info";
                    // any other status shows the server message and the screen stays open.
                    if (!"000".equals(baseResp.getRetStatus())) {
                        ToastUtil.show(baseResp.getRetMsg());
                        closeDloag();
                        return;
                    }
                    // The component of a result Intent plays no part in delivery; only the "info"
                    // extra reaches the caller.
                    Intent intent = new Intent(context,HouseInfoActivity.class);
                    intent.putExtra("info",doorNamesInfo);
                    // Result code 0 equals Activity.RESULT_CANCELED, so the caller has to test for
                    // 0, not RESULT_OK.
                    setResult(0,intent);
                    finish();
                    closeDloag();
                }

                @Override
                public void onError(Call call, Exception e) {
                    // A transport error is only logged; the dialog closes, no message is shown and
                    // the screen stays open.
                    LogUtil.d("上传失败",call.toString());
                    closeDloag();
                }
            });
        }else{

            // With nothing ticked, an empty id string is sent, and on success the caller gets an
            // empty "info".
            Api.getInstance().addHouseListentrance(houseInfo.getHouseId()+"", "", null, null, new HttpCallBack<BaseResp>() {

                @Override
                public void onSuccess(BaseResp baseResp) throws JSONException {
                    LogUtil.d("返回数据",baseResp.getRetMsg()+":"+baseResp.getRetStatus());

                    if (!"000".equals(baseResp.getRetStatus())) {
                        ToastUtil.show(baseResp.getRetMsg());
                        closeDloag();
                        return;
                    }
                    // This success path matches the branch above: it returns result code 0 with
                    // "info" and finishes.
                    Intent intent = new Intent(context,HouseInfoActivity.class);
                    intent.putExtra("info",doorNamesInfo);
                    setResult(0,intent);
                    finish();
                    closeDloag();
                }

                @Override
                public void onError(Call call, Exception e) {
                    // A failure here is handled like the branch above: it is logged, the dialog
                    // closes and the screen stays.
                    LogUtil.d("上传失败",call.toString());
                    closeDloag();
                }
            });

        }




    }
}
