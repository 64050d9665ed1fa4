/*
 * Shows a web page in an embedded WebView, with a title-bar back control that walks the page
 * history first. The title comes from the intent, or from the loaded page when fixTitle is set.
 * After each page load, onPageFinished updates the title and shows 关闭 only when there is history
 * to go back through.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.WebViewUtil;

/**
 * 网页界面。Intent 参数：
 * "url" 要打开的网址；"title" 标题栏文字；
 * "fixTitle" 有这个参数（true，或首页 H5 的 JS 调用传来的字符串）时，标题改用网页自己的标题。
 * 返回（标题栏返回或返回键）先在网页里后退，退到第一页再关闭；“关闭”直接关闭。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_left_lay;
    private TextView title_name_tv;
    private TextView web_close_tv;
    private ProgressBar progress_bar;
    private WebView web_view;

    private boolean fixTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        StatusBarColor.compat(this, getResources().getColor(R.color.view_blue));

        title_left_lay = findView(R.id.title_left_lay);
        title_left_lay.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        web_close_tv = findView(R.id.web_close_tv);
        web_close_tv.setOnClickListener(this);
        progress_bar = findView(R.id.progress_bar);
        web_view = findView(R.id.web_view);

        String title = getIntent().getStringExtra(Constants.TITLE);
        String url = getIntent().getStringExtra(Constants.URL);
        // 首页有两处打开本界面：链接跳转传 boolean true，JS 调用传字符串 ""，两种都表示用网页标题
        Object fix = getIntent().getExtras() == null ? null : getIntent().getExtras().get(Constants.FIX_TITLE);
        // A Boolean extra is used as is, so false stays false; any other non-null value, such as
        // an empty string, turns it on; no extra at all leaves it off.
        fixTitle = fix instanceof Boolean ? (Boolean) fix : fix != null;
        if (!StringUtils.isEmpty(title)) {
            title_name_tv.setText(title);
        }

        WebViewUtil.initWebView(web_view, progress_bar);
        // Set after initWebView, so this client is the one in use for this screen.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (fixTitle && !StringUtils.isEmpty(view.getTitle())) {
                    title_name_tv.setText(view.getTitle());
                }
                // 点进下一页后才显示“关闭”
                web_close_tv.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
        web_view.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v == title_left_lay) {
            goBack();
        } else if (v == web_close_tv) {
            finish();
        }
    }

    @Override
    public void onKeyDownBack() {
        // The back key reaches this method through BaseActivity.onKeyDown, so it behaves exactly
        // like the title-bar back.
        goBack();
    }

    private void goBack() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy runs.
        web_view.removeAllViews();
        web_view.destroy();
        super.onDestroy();
    }
}
