package com.sysaren.linkme.lib.bisnav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;

/**
 * 页面跳转器。paxklinkme://open?page=… 通过共用的 Tab 监听切换首页 Tab；
 * http(s) 链接用 ActionItemActivity 打开；putExtra(…).jumpTo(ctx, cls) 带参数打开界面。
 */
public class PageJumper {

    public static final String SCHEME = "paxklinkme";

    /** 首页设置的 Tab 切换监听，所有跳转器共用 */
    private static PageJumpUtil.OnChangeTab sChangeTab;

    private final Bundle extras = new Bundle();

    public void setChangeTabListener(PageJumpUtil.OnChangeTab listener) {
        sChangeTab = listener;
    }

    /**
     * 首页收到的链接（intent data 或宿主传入的 uri），null 忽略
     */
    public void handleMainActivityPageJump(Activity activity, Uri uri) {
        if (uri != null) {
            changeTab(uri);
        }
    }

    public void handlePageJump(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (SCHEME.equals(scheme)) {
            changeTab(uri);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            putExtra(ActionItemActivity.PARAM_URL, url).jumpTo(context, ActionItemActivity.class);
        } else {
            Lg.w("PageJumper unknown url: " + url);
        }
    }

    public PageJumper putExtra(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public void jumpTo(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void changeTab(Uri uri) {
        if (!SCHEME.equals(uri.getScheme()) || uri.isOpaque() || !"open".equals(uri.getHost())) {
            return;
        }
        String page = uri.getQueryParameter("page");
        for (PageJumpUtil.Page p : PageJumpUtil.Page.values()) {
            if (p.name().equals(page)) {
                if (sChangeTab != null) {
                    sChangeTab.change(p, uri);
                }
                return;
            }
        }
    }
}
