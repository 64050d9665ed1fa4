/*
 * Shows the intercom start screen: onCreate sets its layout and binds its views once, and a tap on
 * the title bar's back icon closes the screen.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;

/**
 * 说明：可视对讲
 */
public class TalkStartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back icon in the title bar; initView registers this activity as its click listener.
     */
    private ImageView title_return_iv;
    private TextView title_name_tv;
    private TextView tv_talk_voice, tv_talk_video;
    private EditText et_talkstart_phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talkstart_activity);
        // Runs after setContentView so the layout is in place before its views are looked up.
        initView();
    }

    private void initView() {
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        tv_talk_voice = findView(R.id.tv_talk_voice);
        tv_talk_video = findView(R.id.tv_talk_video);
        et_talkstart_phone_number = findView(R.id.et_talkstart_phone_number);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in initView.
        if (v == title_return_iv) {
            // Closes this screen and returns to the one below it in the back stack.
            finish();
        } else if (v == tv_talk_voice) {

        } else if (v == tv_talk_video) {

        }
    }
}
