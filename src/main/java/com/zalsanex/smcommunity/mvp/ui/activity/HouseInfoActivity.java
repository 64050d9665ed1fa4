/*
 * Shows one house's details and lets the user change its door links and picture. onCreate reads a
 * House from the launching intent's "houseInfo" extra. getHouseInfo then requests the full record,
 * sending that house's and community's ids with the session token and uid from MainApplication. On
 * success the reply replaces houseInfo and initData fills the views. The door row and the picture
 * area open other screens for a result, and onActivityResult either fetches the record again or
 * shows and uploads the chosen picture, with each upload followed by another fetch. houseInfo is
 * the state all of these steps read.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.Door;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class HouseInfoActivity extends BaseActivity {
    private RelativeLayout rl_house,re_house_door,re_house_no;
    private ImageView img_house_return;
    private TextView tv_door_name,tv_house_name,tv_house_commettee,tv_house_address,tv_house_cc,tv_house_no,tv_house_state;
    //门牌选择、图片选择
    public static final int SELECT_DOOR = 0;
    /**
     * Request codes that onActivityResult matches to tell the door screen's reply from the picture
     * picker's.
     */
    public static final int SELECT_IMG_IMAGE = 1;
    /**
     * Linked door names, each followed by a separator, built by initData. It is reset to empty on
     * every call so repeated fetches do not pile up names.
     */
    private String doorNames = "";
    /**
     * Starts as the intent's copy and is replaced by each successful fetch. It is also the object
     * passed on to the door and tenant screens.
     */
    private House houseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_info);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        // Must run before getHouseInfo, which reads the house and community ids from this object.
        houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
        initViews();
        getHouseInfo();
    }

    public void initViews() {
        rl_house = findView(R.id.rl_house);
        re_house_no = findView(R.id.re_house_no);
        re_house_door = findView(R.id.re_house_door);
        img_house_return = findView(R.id.img_house_return);
        tv_house_name  = findView(R.id.tv_house_name);
        tv_house_commettee  = findView(R.id.tv_house_commettee);
        tv_house_address  = findView(R.id.tv_house_address);
        tv_house_cc  = findView(R.id.tv_house_cc);
        tv_house_no  = findView(R.id.tv_house_no);
        tv_door_name  = findView(R.id.tv_door_name);
        tv_house_state  = findView(R.id.tv_house_state);

        // These clicks are handled by this activity's onClick, which switches on the view id.
        re_house_no.setOnClickListener(this);
        re_house_door.setOnClickListener(this);
        img_house_return.setOnClickListener(this);
        rl_house.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取门牌信息
     */
    public void getHouseInfo(){
        // Ids are sent as strings by joining them to an empty string. Only a retStatus of "000"
        // counts as success. Any other status shows the server message and keeps the old
        // houseInfo, and a network failure is only logged, so the views keep their last content.
        Api.getInstance().getHouseInfo("" + houseInfo.getHouseId(),
                MainApplication.get().getToken(),MainApplication.get().getUid(),
                "" + houseInfo.getCommunityId(), new HttpCallBack<BaseResp<House>>() {
                    @Override
                    public void onSuccess(BaseResp<House> response) throws JSONException {
                        if ("000".equals(response.getRetStatus())){
                            houseInfo = response.getRetBody();
                            initData();
                        }else{
                            ToastUtil.show(response.getRetMsg());
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e) {
                        LogUtil.d("返回数据",request.toString() + ":" + e.toString());
                    }
                });
    }

    public void initData(){
        // Returns without touching the views when the server body was empty.
        if (houseInfo == null){
            return;
        }
        // Any exception while filling the views ends in a single toast, and fields set before the
        // failure keep their new values.
        try{
            //tv_door_name
            doorNames = "";
            List<Door> doorList = houseInfo.getDoorList();
            if(doorList != null){
                for (int i = 0; i < doorList.size(); i++){
                    // The null check comes first because comparing a null Integer with 1 would
                    // unbox it and throw. Example: doors A (status 1), B (status 0) and C (status
                    // 1) build "A、C、".
                    if (doorList.get(i).getRelativeStatus() != null
                            && doorList.get(i).getRelativeStatus() == 1){
                        doorNames  = doorNames + doorList.get(i).getName() + "、";
                    }
                }
            }

            tv_house_name.setText(houseInfo.getHouseName());
            tv_house_commettee.setText(houseInfo.getCommitteeName());
            tv_house_address.setText(houseInfo.getHouseAddress());
            tv_house_cc.setText(houseInfo.getCertificateNumber());
            tv_house_no.setText(houseInfo.getLesseeNumber() + "人");
            // The last character is the trailing separator and is cut off, so "A、C、" becomes
            // "A、C". With no linked doors the field is cleared.
            if (!StringUtils.isEmpty(doorNames)){
                tv_door_name.setText(doorNames.substring(0,doorNames.length() - 1));
            }else{
                tv_door_name.setText("");
            }

            // houseStatus "1" selects the first label with color tenant_5. Any other value, null
            // included, selects the second label with tenant_2.
            if ("1".equals(houseInfo.getHouseStatus())){
                tv_house_state.setText("已租");
                tv_house_state.setTextColor(getResources().getColor(R.color.tenant_5));
            }else{
                tv_house_state.setText("自用");
                tv_house_state.setTextColor(getResources().getColor(R.color.tenant_2));
            }

            // The picture becomes the background of the rl_house layout, not the content of an
            // ImageView. A custom ViewTarget therefore sets getCurrent() of the loaded drawable as
            // that background.
            Glide.with(this)
                    .load(houseInfo.getHouseImageUrl())
                    .into(new ViewTarget<View, GlideDrawable>(rl_house) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            this.view.setBackground(resource.getCurrent());
                        }
                    });
        }catch (Exception e){
            ToastUtil.show("加载数据异常！");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_house_return:
                finish();
                break;
            case R.id.re_house_door:
                // The house is handed over both as an intent extra and through MainApplication.
                // The screen is started for a result so the door text can be refreshed on return.
                Intent doorIntent = new Intent(this,DoorListActivity.class);
                doorIntent.putExtra("houseInfo",houseInfo);
                MainApplication.get().setHouseInfo(houseInfo);
                startActivityForResult(doorIntent,SELECT_DOOR);
                break;
            case R.id.re_house_no:
                Intent renterIntent = new Intent(this,TenantListActivity.class);
                renterIntent.putExtra("houseInfo",houseInfo);
                startActivity(renterIntent);
                break;
            case R.id.rl_house:
                // Passes type "8" and the current image URL to the picker, whose reply comes back
                // under SELECT_IMG_IMAGE.
                Intent intent = new Intent(this,ImageSelectActivity.class);
                intent.putExtra("type","8");
                intent.putExtra("path",houseInfo.getHouseImageUrl());
                startActivityForResult(intent, SELECT_IMG_IMAGE);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Door reply: only resultCode 0 is handled here. A returned "info" string is shown at once
        // without its last character. The full record is then fetched again, which replaces that
        // text with the server's door list.
        if (requestCode == SELECT_DOOR && resultCode == 0){
            //返回门牌数据
            if (data != null){
                String doorInfo = data.getStringExtra("info");
                if (!StringUtils.isEmpty(doorInfo)){
                    tv_door_name.setText(doorInfo.substring(0,doorInfo.length() - 1));
                }
            }
            getHouseInfo();
        }else if(requestCode == SELECT_IMG_IMAGE && resultCode == 1){
            String path = data.getStringExtra("path");
            if (! StringUtils.isEmpty(path)){
                Glide.with(this)
                        .load(path)
                        .into(new ViewTarget<View, GlideDrawable>(rl_house) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                this.view.setBackground(resource.getCurrent());
                            }
                        });
                //上传新的房屋图片
                updateImage(path);
            }

        }
    }

    /**
     * Uploads the file at path for this house's id with the session token. Any reply, whatever its
     * status, triggers getHouseInfo so the shown picture follows the server. A failure is only
     * logged, and the locally shown picture stays.
     */
    public void updateImage(String path){
        Api.getInstance().updateHouseImage("" + houseInfo.getHouseId(), path,
                MainApplication.get().getToken(),
                new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) throws JSONException {
                LogUtil.d("上传返回:",response.toString());
                getHouseInfo();
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.d("错误日志:",call.toString() + "：" + e.toString());
            }
        });
    }
}
