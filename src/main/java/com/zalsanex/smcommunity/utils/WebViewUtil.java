/*
 * Configures a WebView in one call. It sets options for scripts, DOM storage and page-width
 * scaling, adds a WebViewClient that keeps navigation inside the view, and adds a WebChromeClient
 * that copies load progress onto an optional ProgressBar.
 */
package com.zalsanex.smcommunity.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewUtil {

    /**
     * WebView 常用设置：开启 JavaScript 和 DOM 存储，网页在当前 WebView 里打开，
     * 加载进度显示在 progressBar 上，加载完（100）隐藏
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays the page out at its declared width, then zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回 false：链接由当前 WebView 自己加载，不跳到外部浏览器
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    // Progress reaches 100 at the end of each load, which hides the bar; the next
                    // load's first lower value shows it again. A null progressBar only skips the
                    // UI updates, and the superclass call still runs.
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
