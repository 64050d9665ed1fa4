/*
 * Collects feedback text and optional contact details and sends them through the feedback
 * presenter, which reports back through the IFeedBackView callbacks. A loading dialog is shown
 * before the request and closed by either callback; only success closes the screen.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.presenter.IFeedBackPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.FeedBackPresentImpl;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.mvp.view.IFeedBackView;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

/**
 * 意见反馈：填写反馈内容和联系方式（选填），提交到服务器，成功后关闭
 */
public class FeedBackActivity extends BaseActivity implements IFeedBackView, View.OnClickListener {

    private LinearLayout title_left_lay;
    private TextView title_name_tv;
    private EditText feed_content_et;
    private EditText feed_contact_et;
    private TextView feed_commit_tv;

    private IFeedBackPresenter feedBackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        StatusBarColor.compat(this, getResources().getColor(R.color.view_blue));

        title_left_lay = findView(R.id.title_left_lay);
        title_left_lay.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("意见反馈");
        feed_content_et = findView(R.id.feed_content_et);
        feed_contact_et = findView(R.id.feed_contact_et);
        feed_commit_tv = findView(R.id.feed_commit_tv);
        feed_commit_tv.setOnClickListener(this);

        // The presenter receives the activity in both arguments.
        feedBackPresenter = new FeedBackPresentImpl(this, this);
    }

    @Override
    public void onClick(View v) {
        if (v == title_left_lay) {
            finish();
        } else if (v == feed_commit_tv) {
            // Content is trimmed before the check, so text made only of spaces counts as empty and
            // nothing is sent.
            if (StringUtils.isEmpty(getContent())) {
                ToastUtil.showMiddle(this, "请输入反馈内容");
                return;
            }
            showDialog();
            // Contact is passed on even when empty, since it is optional.
            feedBackPresenter.feedBack(getContent(), getContact());
        }
    }

    @Override
    public String getContact() {
        return feed_contact_et.getText().toString().trim();
    }

    @Override
    public String getContent() {
        return feed_content_et.getText().toString().trim();
    }

    @Override
    public void feedBackSuccesfull() {
        closeDloag();
        ToastUtil.showMiddle(this, "提交成功，感谢您的反馈");
        finish();
    }

    @Override
    public void feedBackFailed() {
        // Only the dialog is closed; the screen and the typed text stay, so the user can submit
        // again.
        closeDloag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told when the screen goes away, after the base class has closed any
        // loading dialog.
        feedBackPresenter.onDestroy();
    }
}
