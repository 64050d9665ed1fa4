/*
 * Shows a temporary authorization code taken from an AuthorizedNumberEntity passed under
 * "authorizedNumber". Door names arrive comma-separated under "doornames". initView fills in the
 * code, the use count and the start and end times. initData splits the names and lists at most two
 * of them until the more icon expands the list to all names. The copy button builds a share
 * message from the code, the door names, the count and the dates and puts it on the clipboard. The
 * complete button returns Constants.GENERATE_AUTHORIZED_NUMBER_ACTIVITY with "type" set to
 * "complete".
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.AuthorizedNumberEntity;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.adapter.AuthorizedNumberAdapter;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GenerateAuthorizedNumberActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_return_iv, iv_more_doors;
    private TextView title_name_tv, tv_authorized_number, btn_copy_authorized_number, btn_complete,
            tv_use_times_hint, tv_start_time_hint, tv_end_time_hint;
    /**
     * listDoor holds every door name; listDoorShort is the list the adapter shows, either a prefix
     * of listDoor or all of it.
     */
    private List<String> listDoor,listDoorShort;
    /**
     * Created on the first copy and reused afterwards.
     */
    private ClipboardManager cbs;
    private RecyclerView recyclerView;
    private AuthorizedNumberAdapter authorizedNumberAdapter;
    private AuthorizedNumberEntity authorizedNumberEntity;
    private String doornames = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_authorized_number);
        Intent intent = getIntent();
        // The entity must be present, because initView reads its code, count and times right away.
        authorizedNumberEntity = (AuthorizedNumberEntity) intent.getSerializableExtra("authorizedNumber");
        doornames = intent.getStringExtra("doornames");
        initView();
        initData();
    }

    private void initView() {
        //状态栏颜色
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        iv_more_doors = findView(R.id.iv_more_doors);
        iv_more_doors.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("生成临时授权码");
        tv_authorized_number = findView(R.id.tv_authorized_number);
        tv_authorized_number.setText(authorizedNumberEntity.getLicenseCode());
        btn_copy_authorized_number = findView(R.id.btn_copy_authorized_number);
        btn_copy_authorized_number.setOnClickListener(this);
        btn_complete = findView(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        recyclerView = findView(R.id.rc_door_name); //授权门禁列表
        //可使用次数数量
        tv_use_times_hint = findView(R.id.tv_use_times_hint);
        String str = "可使用 " + authorizedNumberEntity.getTotalTimes() + " 次";
        StringUtils.StringInterceptionChangeRed(tv_use_times_hint, str, authorizedNumberEntity.getTotalTimes(), "", getResources().getString(R.string.orange_color));
        //生效时间
        tv_start_time_hint = findView(R.id.tv_start_time_hint);
        String start_time = authorizedNumberEntity.getStartTime();
        tv_start_time_hint.setText(start_time);
        //失效时间
        tv_end_time_hint = findView(R.id.tv_end_time_hint);
        String end_time = authorizedNumberEntity.getEndTime();
        tv_end_time_hint.setText(end_time);

    }

    private void initData() {
        //授权门禁
        listDoor  = new ArrayList<>();
        // String.split drops trailing empty strings, so a comma-terminated "A,B," yields
        // ["A","B"].
        String[] strings = doornames.split(",");
        for (int i = 0; i < strings.length; i++) {
            listDoor.add(strings[i]);
        }
        listDoorShort = new ArrayList<>();
        // Two or fewer names are all shown and the more icon is hidden. With three or more, only
        // the first two are shown and the icon stays visible for expanding.
        if (listDoor!= null && listDoor.size()<3){
            for (String door : listDoor) {
                listDoorShort.add(door);
            }
            iv_more_doors.setVisibility(View.GONE);
        }else if (listDoor!=null && listDoor.size()>2){
            // For ["A","B","C"], the short list is ["A","B"] until the icon is tapped.
            listDoorShort.add(0,listDoor.get(0));
            listDoorShort.add(1,listDoor.get(1));
        }
        authorizedNumberAdapter = new AuthorizedNumberAdapter(this, listDoorShort);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(authorizedNumberAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.iv_more_doors:

                // Expands in place, so the adapter, which holds listDoorShort, shows every name
                // after the notify.
                listDoorShort.clear();
                listDoorShort.addAll(listDoor);
                authorizedNumberAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_copy_authorized_number:
                StringBuilder copyStrings = new StringBuilder();
                String copyNummber = tv_authorized_number.getText() + "";
                String appname = getResources().getString(R.string.smart_community);
                String namedoor = "";
                // Joins every name, not only the visible ones, with "、". ["A","B"] gives "A、B、",
                // and the next step trims it to "A、B".
                for (int i = 0; i < listDoor.size(); i++) {
                    namedoor += listDoor.get(i)+"、";
                }
                //门禁
                namedoor = namedoor.substring(0,namedoor.length()-1);
                //创建剪切板管理器
                if (cbs == null) {
                    cbs = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                }
                //截取时间
                String startTime[] = authorizedNumberEntity.getStartTime().split("-");
                String endTime[] = authorizedNumberEntity.getEndTime().split("-");
                // The clip text runs in order: app name in brackets, the code, the app name again,
                // the door names, the use count, then the start and end dates.
                ClipData clipData = ClipData.newPlainText("Label", copyStrings.append("【").append(appname).append("】")
                        .append("您可以通过授权码").append(copyNummber)
                        .append("在").append(appname).append("上添加、开启").append(namedoor)
                        .append(",共计 ").append(authorizedNumberEntity.getTotalTimes()).append(" 次，").append("生效时间：")
                        .append(startTime[0] + "年" + startTime[1] + "月" + startTime[2] + "日").append("至")
                        .append(endTime[0] + "年" + endTime[1] + "月" + endTime[2] + "日"));
                cbs.setPrimaryClip(clipData);
                ToastUtil.showMiddle(this, "复制成功");
                break;
            case R.id.btn_complete:
                Intent intent = new Intent(this, VistorsBasemessageActivity.class);
                intent.putExtra("type", "complete");
                // A result Intent's component is not used for delivery; the caller reads the
                // request code's result value and the "type" extra.
                setResult(Constants.GENERATE_AUTHORIZED_NUMBER_ACTIVITY, intent);
                finish();
                break;
        }
    }

    //接口请求成功 设置接口返回数据
    private void getDataSuccess() {
        //可使用次数
        String str = "可使用 " + " 1 " + " 次";
        // Applies the same hint formatting as initView, but with a count of "1" and a null fourth
        // argument.
        StringUtils.StringInterceptionChangeRed(tv_use_times_hint, str, "1", null, getResources().getString(R.string.orange_color));
        //设置授权码
        tv_authorized_number.setText("123445");
    }


}
