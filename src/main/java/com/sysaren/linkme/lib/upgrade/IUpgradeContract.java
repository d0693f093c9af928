package com.sysaren.linkme.lib.upgrade;

import android.content.Context;

/**
 * 升级：插件升级检查、版本上报、宿主新版本检查（有新版本时发本地广播 broadcast_upgrade）
 */
public interface IUpgradeContract {

    void init(Context context, String env);

    void checkPluginUpgrade(Context context);

    void reportAppVersion(Context context, String branchName, String versionName, int versionCode, String gitSHA1);

    void checkAppUpgrade(Context context);

    class Factory {
        private static final IUpgradeContract INSTANCE = new LibUpgrade();

        public static IUpgradeContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
