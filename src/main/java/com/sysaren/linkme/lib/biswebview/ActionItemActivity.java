package com.sysaren.linkme.lib.biswebview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaren.linkme.lib.widget.activity.BasicActivity;

/**
 * 网页界面：标题栏显示 param_title，WebView 打开 param_url；返回键先回退网页历史
 */
public class ActionItemActivity extends BasicActivity {

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_TITLE = "param_title";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
    }

    @Override
    protected void initComp() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initListener() {
        // 链接在本界面内打开
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(PARAM_TITLE);
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitle(title);
        }
        String url = getIntent().getStringExtra(PARAM_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
