/*
 * Shows a web page whose address comes from MainApplication in an embedded WebView, and sends
 * links the page follows, or URLs that page script passes through the "android" bridge, to
 * WebViewActivity instead of loading them in place. onCreateView inflates the layout and runs
 * initViews before initData, because initData uses the WebView and progress bar that initViews
 * binds. A BaseFragment loading dialog is shown before the load. It is closed when the page
 * finishes, or at once when no network is connected. onDestroy tears the WebView down.
 */
package com.zalsanex.smcommunity.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.mvp.ui.activity.WebViewActivity;
import com.zalsanex.smcommunity.mvp.ui.base.BaseFragment;
import com.zalsanex.smcommunity.utils.WebViewUtil;

public class HomeFragment extends BaseFragment {
    private static String TAG = "HotFragment";
    private WebView fragment_webView;
    private Context context;
    private View view;
    private String url;
    private ProgressBar mFragmentBar;
    private TextView mTitleNameTv;
    private ImageView mTitleReturnIv;
    private ImageView mWebCloseTv;
    private View mWebLine;
    @SuppressLint("JavascriptInterface")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        // The host activity is kept here because isNetworkAvailable needs it to reach
        // ConnectivityManager, so that check only works after onCreateView.
        context = getActivity();
        initViews();
        initData();
        return view;
    }

    public void initViews() {
        fragment_webView = view.findViewById(R.id.fragment_webView);
        mFragmentBar = findView(view, R.id.progress_bar);
        mWebLine = view.findViewById(R.id.web_line);
        mWebCloseTv = view.findViewById(R.id.web_close_tv);
    }

    @SuppressLint("JavascriptInterface")
    public void initData() {
        url = MainApplication.get().getH5Url();
        WebViewUtil.initWebView(fragment_webView, mFragmentBar);
        showDloag(); // 进行展示加载
        // When offline, only the dialog is closed and no client is set here; the bridge
        // registration and loadUrl below still run in both branches.
        if (!isNetworkAvailable()) {
            closeDloag();
        } else {
            // 使用当前Webview加载网页，而不是调用系统内核加载网页
            fragment_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // request.getUrl needs API 21, so on lower levels this overload returns false
                    // and the WebView handles the URL itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return parseSelfSchema(request.getUrl().toString());
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                    // Because parseSelfSchema always returns true, the WebView never navigates by
                    // itself once this client is installed.
                    return parseSelfSchema(urlString);
                }

                @Override
                public void onPageFinished(WebView view, String urlString) {
                    closeDloag();
                }
            });
        }
        // Page scripts reach this fragment as window.android, and of its methods only those marked
        // @JavascriptInterface, here showActivity, are callable.
        fragment_webView.addJavascriptInterface(this, "android");
        fragment_webView.loadUrl(url);
    }

    /**
     * Opens WebViewActivity with the URL, an empty title and fixTitle true, then returns true to
     * tell the WebView the navigation is already handled.
     */
    public boolean parseSelfSchema(String urlString) {
        startActivity(WebViewActivity.class, "url", urlString, "title", "", "fixTitle", true);
        return true;
    }


    /**
     * Called from page script on the WebView's own background thread, not the UI thread, so it
     * only builds and fires an Intent.
     */
    @JavascriptInterface
    public void showActivity(String urlString) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", urlString);
        intent.putExtra("title", "");
        intent.putExtra("fixTitle", "");
        getActivity().startActivity(intent);
    }

    public void startActivity(Class activity, String extra_1, String value_1, String extra_2, String value_2, String extra_3, Boolean fixtitle) {
        // Skips the launch when the fragment is detached, since getActivity is then null and
        // Intent building would fail.
        if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra(extra_1, value_1);
            intent.putExtra(extra_2, value_2);
            intent.putExtra(extra_3, fixtitle);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // The field is nulled after destroy so any later call finds null and skips this block.
        if (fragment_webView != null) {
            fragment_webView.removeAllViews();
            fragment_webView.destroy();
            fragment_webView = null;
        }
        super.onDestroy();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.
                CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return networkInfo == null ? false : networkInfo.isConnected();
    }
}
