/*
 * Lists the current user's houses and opens the detail screen for the one tapped. initViews builds
 * a vertical RecyclerView whose HouseAdapter shares the list field. onResume calls initData each
 * time the screen becomes visible, so the list is fetched again after returning from a house.
 * initData shows a progress dialog and requests the houses with the uid and token from
 * MainApplication. On success it refills the shared list in place and hides the failure panel; on
 * error it shows that panel, whose button retries the same request.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.adapter.HouseAdapter;
import com.zalsanex.smcommunity.mvp.ui.adapter.OnRecyItemClick;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class HouseListActivity extends BaseActivity {
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private RecyclerView rlv_house_list;
    /**
     * Shared by reference with HouseAdapter, so it must be changed in place, not reassigned, for
     * the adapter to see new rows.
     */
    private List<House> list=new ArrayList();
    private HouseAdapter adapter;;
    /**
     * Holds the latest response body, whose items are copied into list.
     */
    private List<House> liveLists_json = new ArrayList<House>();
    private RelativeLayout rel_load_fail;
    private Button btn_house_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate loads the list on first display and again on every
        // return to this screen.
        initData();
    }

    public void initViews(){
        mTitleReturnIv = findView(R.id.title_return_iv);
        mTitleReturnIv.setOnClickListener(this);
        rlv_house_list = findView(R.id.rlv_house_list);
        mTitleNameTv = findView(R.id.title_name_tv);
        mTitleNameTv.setText("房屋列表");

        // This listener replaces the activity set a few lines above, so the back icon finishes the
        // screen directly instead of going through onClick.
        mTitleReturnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseListActivity.this.finish();
            }
        });

        rel_load_fail = findView(R.id.rel_load_fail);
        btn_house_load = findView(R.id.btn_house_load);
        btn_house_load.setOnClickListener(this);


        //使用自定义的Adapter
        rlv_house_list = findView(R.id.rlv_house_list);
        LinearLayoutManager mManager = new LinearLayoutManager(HouseListActivity.this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);

        rlv_house_list.setLayoutManager(mManager);
        adapter = new HouseAdapter(list,this);
        rlv_house_list.setAdapter(adapter);

        adapter.setItemClick(new OnRecyItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.d("position",""+ position);
                // position indexes the same list the adapter draws, so it picks the tapped row's
                // house.
                House house = list.get(position);
                gotoNext(house);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The retry button on the failure panel runs initData again.
        if (v.getId() == R.id.btn_house_load){
            initData();
        }
    }

    /**
     * RecyclerItem的点击事件
     */
    public void gotoNext( House house){
        // The house travels under the "houseInfo" key, which HouseInfoActivity reads back with
        // getSerializableExtra. The two animations slide the new screen in from the right.
        Intent intent = new Intent(this,HouseInfoActivity.class);
        intent.putExtra("houseInfo",house);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right_left,  R.anim.out_right_left);
    }

    public void initData(){
        try{
            showDialog();
            Api.getInstance().getHouseList(MainApplication.get().getUid(),
                    MainApplication.get().getToken(),
                    new HttpCallBack<BaseResp<List<House>>>() {
                @Override
                public void onSuccess(BaseResp<List<House>> response) throws JSONException {
                    if ("000".equals(response.getRetStatus())){
                        // Clearing and then adding keeps the list object the adapter holds. On a
                        // status other than "000" the old rows stay and only the server message is
                        // shown.
                        list.clear();
                        liveLists_json=response.getRetBody();
                        list.addAll(liveLists_json);
                        rel_load_fail.setVisibility(View.GONE);

                        //刷新列表
                        adapter.notifyDataSetChanged();
                    }else{
                        ToastUtil.show(response.getRetMsg());
                    }
                    // The dialog is closed after either status branch, and onError closes it too.
                    closeDloag();
                }

                @Override
                public void onError (Call request, Exception e){
                    LogUtil.d("日志", request.toString() + "");
                    closeDloag();
                    rel_load_fail.setVisibility(View.VISIBLE);
                }
            });
        }catch(Exception e){
            // Handles an exception thrown while starting the request and ends the same way as
            // onError: the dialog is closed and the retry panel is shown.
            closeDloag();
            rel_load_fail.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }
}
