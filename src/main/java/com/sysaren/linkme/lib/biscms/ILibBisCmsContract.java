/*
 * Contract for CMS config groups: the three load methods fetch the wallet, flow and common groups,
 * and the readers search what was saved. Factory shares one LibBisCms.
 */
package com.sysaren.linkme.lib.biscms;

import com.sysaren.linkme.lib.biscms.entity.ConfigConstant;

/**
 * 运营配置(CMS)：按组从服务端拉取配置项并保存在本地，未拉取前也可读到上次保存的值
 */
public interface ILibBisCmsContract {

    /** 加载结束回调，在主线程回调且只回调一次 */
    interface LoaderCallback {
        void onLoadComplete(boolean isOk);
    }

    void loadWalletCfg(LoaderCallback callback);

    void loadFlow(LoaderCallback callback);

    void loadCommon(LoaderCallback callback);

    /** value "1" 为开，"0" 为关；没有该配置项（或其它值）时返回 def */
    boolean isOpen(String column, boolean def);

    /** 配置项的 value，没有该配置项时返回 null */
    String getStringItem(String column);

    /**
     * Returns the whole saved item, including adTitle and url, or null when no saved group has the
     * column.
     */
    ConfigConstant.Item getItem(String column);

    class Factory {
        private static final ILibBisCmsContract INSTANCE = new LibBisCms();

        public static ILibBisCmsContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
