/*
 * The smart community tab shows a label with the current community name and three entries: door
 * opening, talk and visitor authorization. Tapping the label or its icon opens
 * SelectCommunityActivity. Each entry opens its activity only after isThereCommunity passes, which
 * demands a login first and then a stored community id. initData writes the label from
 * MainApplication once initView has bound it, and runs again on every onResume, so a community
 * chosen in the opened activity shows on return.
 */
package com.zalsanex.smcommunity.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.mvp.ui.activity.LoginActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.SelectCommunityActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.SmartOpenDoorActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.TalkStartActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.VistorsAuthorizedActivity;
import com.zalsanex.smcommunity.mvp.ui.base.BaseFragment;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

/**
 * 智能社区fragment
 */
public class SmartCommunityFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_open_door;
    private RelativeLayout rl_open_talk;
    private RelativeLayout rl_vistor_authorized;
    private TextView tv_location_name;
    private ImageView iv_location;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_community, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rl_open_door = findView(view,R.id.rl_open_door);
        rl_open_door.setOnClickListener(this);
        rl_vistor_authorized = findView(view,R.id.rl_vistor_authorized);
        rl_vistor_authorized.setOnClickListener(this);
        rl_open_talk = findView(view,R.id.rl_open_talk);
        rl_open_talk.setOnClickListener(this);
        tv_location_name = findView(view,R.id.tv_location_name);
        tv_location_name.setOnClickListener(this);
        iv_location = findView(view,R.id.iv_location);
        iv_location.setOnClickListener(this);
    }

    public void initData() {
        // The label reads the community name, while isThereCommunity checks the community id.
        String currentCommunityName = MainApplication.get().getCurrentCommunityName();
        if(StringUtils.isEmpty(currentCommunityName)){
            // An empty name shows a prompt to choose a community instead.
            tv_location_name.setText("请选择小区");
        }else {
            tv_location_name.setText(currentCommunityName);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id, and the label text and its icon share one case.
        switch (view.getId()){
            case R.id.tv_location_name:
            case R.id.iv_location:
                Intent intent = new Intent(getActivity(),SelectCommunityActivity.class);
                // Started without a result, so the new selection reaches this fragment only
                // through MainApplication, which onResume reads.
                getActivity().startActivity(intent);
                break;
            case R.id.rl_open_door:
                if(isThereCommunity()){
                    Intent intentOpenDoor = new Intent(getActivity(),SmartOpenDoorActivity.class);
                    getActivity().startActivity(intentOpenDoor);
                }

                break;
            case R.id.rl_open_talk:
                if(isThereCommunity()){
                    Intent intentTalk = new Intent(getActivity(),TalkStartActivity.class);
                    getActivity().startActivity(intentTalk);
                }
                break;
            case R.id.rl_vistor_authorized:
                if(isThereCommunity()){
                    Intent intentVistorAuthorized = new Intent(getActivity(),VistorsAuthorizedActivity.class);
                    getActivity().startActivity(intentVistorAuthorized);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order: login, then a stored community id. The first failing check acts and returns
     * false, so a logged-out user sees the login screen and no toast. The login screen is started
     * through the fragment's own startActivityForResult with
     * REQUEST_CODE_MAINACTIVITY_SMARTCOMMUNITYFRAGMENT, unlike the activity-level starts in
     * onClick.
     */
    private boolean isThereCommunity() {
        if(MainApplication.get().needLogin()){
            startActivityForResult(new Intent(getActivity(), LoginActivity.class),Constants.REQUEST_CODE_MAINACTIVITY_SMARTCOMMUNITYFRAGMENT);
            return false;
        }else if(StringUtils.isEmpty(MainApplication.get().getCurrentCommunityId())){
            // A logged-in user with an empty community id gets a toast asking to choose a
            // community first.
            ToastUtil.showMiddle(getActivity(),"请先选择小区");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the community name each time the tab returns to the foreground.
        initData();
    }
}
