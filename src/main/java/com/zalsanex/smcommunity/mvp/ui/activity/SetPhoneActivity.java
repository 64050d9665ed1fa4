/*
 * Edits one free-text tenant contact field, chosen by the "type" extra: phone (1), work unit (2)
 * or email (3). onCreate sets the title, shows an email hint only for type 3, pre-fills the box
 * from the "info" extra and focuses it. The complete button checks phone or email input through
 * CardUtils and then returns the text with result code 2. If a check fails, a toast appears and
 * the screen stays open.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.CardUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

/**
 * 租房，联系方式，
 */
public class SetPhoneActivity extends BaseActivity {
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private TextView title_right_tv_complete;  //提交按钮
    private TextView et_content;   //输入的内容

    private String type; // 1手机  2工作单位  3邮箱

    private String info;  //输入框输入的内容
    private TextView tv_emailmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        StatusBarColor.compat(this,getResources().getColor(R.color.blue_409EFF));
        type = getIntent().getStringExtra("type");
        info = getIntent().getStringExtra("info");
        mTitleReturnIv = findView(R.id.title_return_iv);
        tv_emailmessage = findView(R.id.tv_emailmessage);
        title_right_tv_complete = findView(R.id.title_right_tv_complete);
        title_right_tv_complete.setVisibility(View.VISIBLE);
        title_right_tv_complete.setOnClickListener(this);
        mTitleReturnIv.setOnClickListener(this);

        mTitleNameTv = findView(R.id.title_name_tv);
        et_content = findView(R.id.et_content);
        // A type outside 1 to 3 keeps the layout's default title and gets no validation later.
        if ("1".equals(type)){
            mTitleNameTv.setText("联系方式");
        }else if ("2".equals(type)){
            mTitleNameTv.setText("工作单位");
        }else if ("3".equals(type)){
            mTitleNameTv.setText("邮箱");
            tv_emailmessage.setVisibility(View.VISIBLE);
        }
        // The literal string "null" is treated as no value, so a caller that passed a stringified
        // null sees an empty box rather than the word.
        if (!StringUtils.isEmpty(info) && !"null".equals(info)){
            et_content.setText(info);
        }

        // Making the box focusable in touch mode before requestFocus lets it take focus as soon as
        // the screen opens.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.title_right_tv_complete:
                // The typed text overwrites info, so the value passed in is no longer kept after
                // this point.
                info = et_content.getText()+"";
                // Type 2 and unknown types skip both checks, so any text passes, including empty
                // text.
                if ("1".equals(type)){
                    if (!CardUtils.isPhone(info)){
                        ToastUtil.show("请输入正确的手机号码");
                        return;
                    }
                }else if ("3".equals(type)){
                    if (!CardUtils.isEmail(info)){
                        ToastUtil.show("请输入正确的邮箱地址");
                        return;
                    }
                }
                Intent intent = new Intent(this,TeantInfoActivity.class);
                // Empty input leaves out the "info" extra instead of sending an empty string.
                // Result code 2 is still set, so the caller sees a result with no extra.
                if (!StringUtils.isEmpty(info)){
                    intent.putExtra("info",info);
                }
                setResult(2,intent);
                finish();
                break;
        }
    }

}
