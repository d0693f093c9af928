package com.sysaren.linkme.lib.bisnav;

import android.net.Uri;

/**
 * 首页 Tab 跳转：paxklinkme://open?page=wifi|flow|service|uc 中的 page 与切换回调
 */
public class PageJumpUtil {

    public enum Page {
        wifi, flow, service, uc
    }

    public interface OnChangeTab {
        void change(Page page, Uri uri);
    }
}
