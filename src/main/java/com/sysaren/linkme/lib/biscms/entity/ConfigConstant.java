/*
 * Names the CMS columns read through ILibBisCmsContract, sorted by the group each belongs to, and
 * defines the Item shape that Gson saves and reads for each column.
 */
package com.sysaren.linkme.lib.biscms.entity;

/**
 * CMS 配置项的列名与配置项
 */
public class ConfigConstant {

    /**
     * The group comments show where each column is expected, but lookup scans every group. A name
     * that appears in two groups resolves to the first group in wallet, flow, common order.
     */
    public static class Column {
        // wallet 组
        public static final String WALLET_SWITCH = "wallet_switch";
        public static final String WALLET_EXTERNAL_RIGHTS = "wallet_external_rights";
        // flow 组
        public static final String PAF_TAB_SWITCH = "paf_tab_switch";
        // common 组
        public static final String COMMON_PAD = "common_pad";
        public static final String COMMON_ZHUGE_IO = "common_zhuge_io";
        public static final String TING_YUN_SAMPLE = "ting_yun_sample";
        public static final String WIFI_SAVED_PASSWDS = "wifi_saved_passwds";
        public static final String WIFI_DECISION_TREE = "wifi_decision_tree";
        public static final String WIFI_DIANXIN_AAA = "wifi_dianxin_aaa";
        public static final String COMMON_REWARD_SWITCH = "common_reward_switch";
    }

    public static class Item {
        public String column;
        /**
         * isOpen reads this as a switch: "1" means on, "0" means off, and any other value falls
         * back to the caller's default.
         */
        public String value;
        public String adTitle;
        public String url;
    }
}
