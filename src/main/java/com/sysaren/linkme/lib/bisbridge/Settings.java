/*
 * Gives the wallet home page URL from the settings, or null when wallet.mainPageUrl is not set.
 */
package com.sysaren.linkme.lib.bisbridge;

import com.sysaren.linkme.immutable.Environment;

/**
 * 业务设置
 */
public class Settings {

    /**
     * 钱包首页地址（设置项 wallet.mainPageUrl）
     */
    public static String getMainPageUrl() {
        return Environment.get("wallet.mainPageUrl");
    }
}
