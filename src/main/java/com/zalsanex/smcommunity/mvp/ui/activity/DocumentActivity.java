/*
 * Lets a user pick one access-control door from a grid, record an identity document against it
 * through the backend, and see the latest recorded entries. onCreate reads the tenant, house and
 * type extras and builds the views, then fires three independent requests: entry history
 * (initDatas), the door list (getDoors) and the recorded-status check (ischeck). Type "1" sends
 * the tenant id, house id and community id; any other type sends empty strings. The callbacks
 * share fields: list backs the adapter, three strings hold the chosen door, type_click locks
 * selection once recording is reported done, and type_is marks a fresh entry so the next check
 * schedules a label reset.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.Document;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.model.HistoryDocument;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.IsCheckModel;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.mview.DiffuseView;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.adapter.DoorDocAdapter;
import com.zalsanex.smcommunity.mvp.ui.adapter.OnRecyItemClick;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;

public class DocumentActivity extends BaseActivity {
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private TextView connect_tv;
    /**
     * Only one of these two panels is made visible, picked by type in initViews.
     */
    private LinearLayout lin_shuoming;
    private LinearLayout lin_shuoming_fd;
    private TextView tv_document_door;
    private LinearLayout lin_document_click;
    private TextView tv_document_content;
    private TextView tv_document_content2;
    private RecyclerView rcl_door_list;
    private DoorDocAdapter doorDocAdapter;
    /**
     * Handed to the adapter by reference, so getDoors refills it in place instead of replacing it,
     * and item clicks flip each entry's isChecked flag between "0" and "1".
     */
    private List<DoorLockEntity> list =  new ArrayList<>();
    /**
     * Replaced by each door-list response body and used only as the source copied into list.
     */
    private List<DoorLockEntity> list_rsponse =  new ArrayList<>();
    /**
     * Replaced by every history response; initDatas shows at most two of its entries.
     */
    private List<HistoryDocument> listContent =  new ArrayList<>();

    /**
     * Read from the intent and dereferenced only on the type "1" paths, so other types can arrive
     * without it.
     */
    private Tenant info;
    private House houseInfo;

    //扩散动画控件
    private DiffuseView diffuseView;

    /**
     * These three hold the tapped door; they are cleared to "" on deselect, and onClick refuses to
     * start an entry while entranceGuardName is empty.
     */
    private String communityId;
    private String entranceGuardUuid;
    private String entranceGuardName;
    /**
     * Set from info just before a type "1" entry request.
     */
    private String id;

    /**
     * Overwritten from the intent in onCreate; a missing extra leaves it null, which sends every
     * check down the non-"1" branch.
     */
    private String type = "1";//业主还是副典型
    /**
     * Set to "1" after a successful entry so the following ischeck schedules timerTask; it is
     * never set back.
     */
    private String type_is = "0";//是否刚录入成功
    /**
     * Becomes "1" when ischeck reports recording done; from then on item taps only clear the
     * selection.
     */
    private String type_click = "0";//已采集证件后不能再选择门禁
    /**
     * Both are created by timerTask; onDestroy cancels the timer if one exists.
     */
    private TimerTask task;
    private java.util.Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_document);
        StatusBarColor.compat(this,getResources().getColor(R.color.blue_409EFF));

        info = (Tenant) getIntent().getSerializableExtra("info");
        houseInfo = (House) getIntent().getSerializableExtra("houseInfo");
        // Read before initViews, because initViews chooses panel and heading text by type.
        type=getIntent().getStringExtra("type");

        // Views and the adapter are built before the requests start, since every callback writes
        // into them.
        initViews();
        initDatas();
        getDoors();
        ischeck();
    }

    /**
     * Fetches history and fills the two text views: one entry shows only the first view, two show
     * both in order, and more than two show the last two, e.g. size 5 shows indexes 3 and 4. A
     * null or empty body, a non-"000" status or an error leaves the views unchanged.
     */
    public void initDatas(){
        if ("1".equals(type)){
            Api.getInstance().getHistoryDocument(MainApplication.get().getUid(), MainApplication.get().getToken(), info.getId(),houseInfo.getHouseId()+""
                    , new HttpCallBack<BaseResp<List<HistoryDocument>>>() {
                        @Override
                        public void onSuccess(BaseResp<List<HistoryDocument>> response) throws JSONException {
                            // Only a "000" status is acted on; any other status is ignored without
                            // a message.
                            if ("000".equals(response.getRetStatus())) {
                                listContent=response.getRetBody();
                                if (listContent != null && listContent.size() == 1) {
                                    tv_document_content.setVisibility(View.VISIBLE);
                                    tv_document_content.setText(listContent.get(0).getContent());
                                } else if (listContent != null && listContent.size() == 2){
                                    tv_document_content.setVisibility(View.VISIBLE);
                                    tv_document_content2.setVisibility(View.VISIBLE);
                                    tv_document_content.setText(listContent.get(0).getContent());
                                    tv_document_content2.setText(listContent.get(1).getContent());
                                }else if (listContent != null && listContent.size() > 2){
                                    tv_document_content.setVisibility(View.VISIBLE);
                                    tv_document_content2.setVisibility(View.VISIBLE);
                                    tv_document_content.setText(listContent.get(listContent.size() -2).getContent());
                                    tv_document_content2.setText(listContent.get(listContent.size() -1).getContent());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
        }else {
            // The non-"1" request passes empty strings for both the tenant id and the house id.
            Api.getInstance().getHistoryDocument(MainApplication.get().getUid(), MainApplication.get().getToken(), ""
                    , ""
                    , new HttpCallBack<BaseResp<List<HistoryDocument>>>() {
                        // Same display rule as the type "1" callback above.
                        @Override
                        public void onSuccess(BaseResp<List<HistoryDocument>> response) throws JSONException {
                            if ("000".equals(response.getRetStatus())) {
                                listContent=response.getRetBody();
                                if (listContent != null && listContent.size() == 1) {
                                    tv_document_content.setVisibility(View.VISIBLE);
                                    tv_document_content.setText(listContent.get(0).getContent());
                                } else if (listContent != null && listContent.size() == 2){
                                    tv_document_content.setVisibility(View.VISIBLE);
                                    tv_document_content2.setVisibility(View.VISIBLE);
                                    tv_document_content.setText(listContent.get(0).getContent());
                                    tv_document_content2.setText(listContent.get(1).getContent());
                                }else if (listContent != null && listContent.size() > 2){
                                    tv_document_content.setVisibility(View.VISIBLE);
                                    tv_document_content2.setVisibility(View.VISIBLE);
                                    tv_document_content.setText(listContent.get(listContent.size() -2).getContent());
                                    tv_document_content2.setText(listContent.get(listContent.size() -1).getContent());
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
        }
    }

    /**
     * Asks whether a document is already recorded. When whetherDocumentCard is 1 the button stays
     * usable; any other value switches it to the done state, greys it, disables the list and sets
     * type_click so taps stop selecting.
     */
    public void ischeck(){
        if ("1".equals(type)){
            Api.getInstance().isCheckDocument(MainApplication.get().getUid(),info.getId(), MainApplication.get().getToken(),houseInfo.getHouseId()+""
                    ,new HttpCallBack<BaseResp<IsCheckModel>>() {
                        @Override
                        public void onSuccess(BaseResp<IsCheckModel> response) throws JSONException {
                            LogUtil.d("返回的数据：",response.toString());
                            if ("000".equals(response.getRetStatus())) {
                                // If the body is null this dereference throws inside the callback;
                                // the value is compared to 1 only.
                                if (1 == response.getRetBody().getWhetherDocumentCard()) {
                                    connect_tv.setEnabled(true);
                                    // Only after a successful entry does this start the
                                    // five-second reset of the button label.
                                    if ("1".equals(type_is)){
                                        timerTask();
                                    }
                                } else {
                                    // Marks the done state; the click listener checks type_click
                                    // as well, so selection is blocked even if the disabled list
                                    // still delivers taps.
                                    connect_tv.setEnabled(false);
                                    connect_tv.setText("录入成功");
                                    connect_tv.setEnabled(false);
                                    connect_tv.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
                                    rcl_door_list.setEnabled(false);
                                    type_click = "1";
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
        }else {
            // The non-"1" check sends empty tenant and house ids and applies the same rules.
            Api.getInstance().isCheckDocument(MainApplication.get().getUid(), "", MainApplication.get().getToken(),""
                    ,new HttpCallBack<BaseResp<IsCheckModel>>() {
                        @Override
                        public void onSuccess(BaseResp<IsCheckModel> response) throws JSONException {
                            LogUtil.d("返回的数据：",response.toString());
                            if ("000".equals(response.getRetStatus())) {
                                if (1 == response.getRetBody().getWhetherDocumentCard()) {
                                    connect_tv.setEnabled(true);
                                    if ("1".equals(type_is)){
                                        timerTask();
                                    }
                                } else {
                                    connect_tv.setEnabled(false);
                                    connect_tv.setText("录入成功");
                                    connect_tv.setEnabled(false);
                                    rcl_door_list.setEnabled(false);
                                    connect_tv.setTextColor(getResources().getColor(R.color.gray_9b9b9b));
                                    type_click = "1";
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
        }
    }

    /**
     * Looks up the views, wires the back button and entry button to onClick, shows the panel for
     * the current type, and attaches a two-column grid adapter over list with a tap handler that
     * manages the single selection.
     */
    public void initViews(){
        mTitleReturnIv = this.findView(R.id.title_return_iv);//标题栏返回按钮
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = this.findView(R.id.title_name_tv);//标题栏标题名称
        mTitleNameTv.setText("证件录入");
        connect_tv = this.findView(R.id.connect_tv);
        connect_tv.setOnClickListener(this);

        diffuseView = this.findView(R.id.diffuseView);
        lin_shuoming = this.findView(R.id.lin_shuoming);
        lin_shuoming_fd = this.findView(R.id.lin_shuoming_fd);
        tv_document_door = this.findView(R.id.tv_document_door);
        lin_document_click = this.findView(R.id.lin_document_click);
        // Type "1" shows one panel with a plain heading; other types show the other panel and a
        // heading that adds "(可授权2张证件)".
        if ("1".equals(type)){
            lin_shuoming.setVisibility(View.VISIBLE);
            tv_document_door.setText("选择门禁设备");
        }else {//副典型
            lin_shuoming_fd.setVisibility(View.VISIBLE);
            tv_document_door.setText("选择门禁设备"+"(可授权2张证件)");
        }
        tv_document_content = this.findView(R.id.tv_document_content);
        tv_document_content2 = this.findView(R.id.tv_document_content2);
        rcl_door_list = this.findView(R.id.rcl_door_list);
        // Two columns laid out vertically; the adapter draws from list, which stays empty until
        // getDoors fills it.
        final GridLayoutManager manager = new GridLayoutManager(this,2);
        rcl_door_list.setLayoutManager(manager);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        doorDocAdapter = new DoorDocAdapter(list,this);
        rcl_door_list.setAdapter(doorDocAdapter);

        // This only guards installing the listener; exceptions thrown later inside onItemClick are
        // not caught here.
        try {
            doorDocAdapter.setItemClick(new OnRecyItemClick() {
                @Override
                public void onItemClick(View view, int position) {
                    // While type_click is "0", a tap on an unchecked door selects it and a tap on
                    // a checked door deselects it.
                    if ("0".equals(type_click)) {
                        if ("0".equals(list.get(position).getIsChecked())) {
                            // Stores the door's community id, uuid and name for saveDoorsInfo,
                            // then tells the adapter the chosen position and redraws all items.
                            list.get(position).setIsChecked("1");
                            communityId = list.get(position).getCommunityId();
                            entranceGuardUuid = list.get(position).getEntranceGuardUuid();
                            entranceGuardName = list.get(position).getName();
                            doorDocAdapter.setWhich(position);
                            doorDocAdapter.notifyDataSetChanged();
                        } else {
                            //已选中 且再次点击 则未选中状态
                            view.findViewById(R.id.rl_content).setBackground(getResources().getDrawable(R.drawable.item_border_door));
                            ((TextView) (view.findViewById(R.id.item_door_name))).setTextColor(getResources().getColor(R.color.house_cccccc));
                            // Deselection restyles the tapped view directly without notifying the
                            // adapter, then clears the stored door so onClick will ask for a
                            // choice.
                            list.get(position).setIsChecked("0");
                            communityId = "";
                            entranceGuardUuid = "";
                            entranceGuardName = "";
                        }
                    }else {//已采集证件不能再点击
                        // Once recording is done, a tap resets the item's look and clears any
                        // stored door, so a new entry cannot start.
                        view.findViewById(R.id.rl_content).setBackground(getResources().getDrawable(R.drawable.item_border_door));
                        ((TextView) (view.findViewById(R.id.item_door_name))).setTextColor(getResources().getColor(R.color.house_cccccc));
                        list.get(position).setIsChecked("0");
                        communityId = "";
                        entranceGuardUuid = "";
                        entranceGuardName = "";
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Starts the DiffuseView animation shown while an entry request is pending; saveDoorsInfo's
     * callbacks stop it.
     */
    private void startAnimation() {
        diffuseView.start();
    }
    private void stopAnimation() {
        diffuseView.stop();
    }
    /**
     * Back finishes the screen. The entry button first requires a chosen door, then starts the
     * animation, shows the in-progress label and sends the request.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_return_iv://标题栏返回按钮
                finish();
                break;
            case R.id.connect_tv://点击录证件
                if(StringUtils.isEmpty(entranceGuardName)){
                    ToastUtil.show("请选择要录入证件的门禁");
                    return;
                }
                startAnimation();
                connect_tv.setText("正在录入...");
                saveDoorsInfo();
                break;
        }
    }
    /**
     * Loads the doors and replaces list's contents in place. Type "1" filters by the tenant's
     * community id; other types send "". A non-"000" status shows the server message, and errors
     * are ignored.
     */
    public void getDoors(){
        if ("1".equals(type)){
            Api.getInstance().getListDoor(MainApplication.get().getUid(), MainApplication.get().getToken(),info.getCommunityId(),null, new HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>>() {
                @Override
                public void onSuccess(BaseResp<ArrayList<DoorLockEntity>> response) throws JSONException {
                    if ("000".equals(response.getRetStatus())) {
                        // Clearing before addAll stops a repeat call from appending duplicates.
                        list.clear();
                        list_rsponse = response.getRetBody();
                        list.addAll(list_rsponse);
                        // After clear and addAll, list is never null here, so only the size test
                        // matters; an empty result skips the redraw.
                        if (list != null && list.size() > 0) {
                            doorDocAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.show(response.getRetMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }else {
            // The non-"1" request sends an empty community id and follows the same rules.
            Api.getInstance().getListDoor(MainApplication.get().getUid(), MainApplication.get().getToken(), "",null, new HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>>() {
                @Override
                public void onSuccess(BaseResp<ArrayList<DoorLockEntity>> response) throws JSONException {

                    if ("000".equals(response.getRetStatus())) {
                        list.clear();
                        list_rsponse = response.getRetBody();
                        list.addAll(list_rsponse);
                        if (list != null && list.size() > 0) {
                            doorDocAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.show(response.getRetMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }
    }
    /**
     * Sends the chosen door's uuid and community id to record a document. On "000" it shows the
     * success label, disables the button, sets type_is, and re-runs ischeck and initDatas to
     * refresh the lock state and history. Any other status shows the server message and restores
     * the prompt label.
     */
    public void saveDoorsInfo(){
        if ("1".equals(type)){
            id = info.getId();
            Api.getInstance().documentEntry(MainApplication.get().getUid(), id, MainApplication.get().getToken(),entranceGuardUuid, communityId,houseInfo.getHouseId()+""
                    , new HttpCallBack<BaseResp<Document>>() {
                        @Override
                        public void onSuccess(BaseResp<Document> response) throws JSONException {
                            if ("000".equals(response.getRetStatus())) {
                                // The formatted time returned here is not stored or shown.
                                getTime(new Date());
                                connect_tv.setText("录入成功");
                                connect_tv.setEnabled(false);
                                type_is = "1";
                                // Because type_is was set just before, this check will schedule
                                // timerTask if the server still reports whetherDocumentCard as 1.
                                ischeck();
                                initDatas();
                            } else {
                                ToastUtil.show(response.getRetMsg());
                                connect_tv.setText("点击录证件");
                            }
                            // The animation is stopped after both success and failure statuses.
                            stopAnimation();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // On a request error the animation stops and a toast appears, while
                            // the button keeps the in-progress label.
                            ToastUtil.show("录入证件失败");
                            stopAnimation();
                        }
                    });
        }else {
            // The non-"1" entry request sends empty tenant and house ids.
            Api.getInstance().documentEntry(MainApplication.get().getUid(), "", MainApplication.get().getToken(),entranceGuardUuid, communityId,""
                    , new HttpCallBack<BaseResp<Document>>() {
                        @Override
                        public void onSuccess(BaseResp<Document> response) throws JSONException {
                            if ("000".equals(response.getRetStatus())) {
                                getTime(new Date());
                                connect_tv.setText("录入成功");
                                connect_tv.setEnabled(false);
                                type_is = "1";
                                ischeck();
                                initDatas();
                            } else {
                                ToastUtil.show(response.getRetMsg());
                                connect_tv.setText("点击录证件");
                            }
                            stopAnimation();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.show("录入证件失败");
                            stopAnimation();
                        }
                    });
        }
    }
    /**
     * Formats a date as year, month and day with the Chinese unit characters, followed by 24-hour
     * hours and minutes; a new formatter is built on each call.
     */
    private String getTime(Date dt){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return simpleDateFormat.format(dt);
    }
    /**
     * Each call builds a new Timer that fires once after 5000 ms, then posts a reset of the button
     * label to the UI thread.
     */
    private void timerTask(){
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // 计时器线程不能直接更新界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connect_tv.setText("点击录证件");
                    }
                });
            }
        };
        // A single run after a delay, not a repeating schedule.
        timer.schedule(task,5000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer !=null){
            timer.cancel();
        }
    }
}
