package com.sysaren.linkme.lib.widget.activity;

/**
 * 页面（如 Tab 中的 Fragment）想自己处理返回键时实现
 */
public interface BackAvailable {

    /**
     * @return true 表示已处理，宿主不再处理返回键
     */
    boolean onBackPressed();
}
