// Stand-in for lib.tracking's record types: the actions this bundle records.
package com.sysaren.linkme.lib.tracking.entity;

public class DataRecordType {

    public enum Actions {
        AD_SHOW_CHECK_OPEN_WIFI,
        AD_SHOW_CLICK_LAUNCH,
        AD_SHOW_ENTER,
        AD_SHOW_FAIL_LAUNCH,
        AD_SHOW_SKIP_LAUNCH,
        AD_SHOW_SUCCESS_LAUNCH,
        APP_INFO_UPDATE,
        CLICK_REWARD_BUTTON,
        CLICK_WALLET_ENTRY,
        COMMON_APP_STARTS,
        COMMON_CLICK_FLOW_TAB,
        COMMON_CLICK_SELF_TAB,
        COMMON_CLICK_WIFI_TAB,
        ENTER_SRV_CHANNEL,
        FLOW_TABLE_SHOW,
        NOTIFICATION_CLICK_BTN,
        NOTIFICATION_CLICK_SUGGEST,
        NOTIFICATION_SHOW,
        POPUP_REGISTER_REWARD_GET_RESULT,
        POP_WINDOW_REWARD_RESULT,
        PUSH_PERMISSION_SWITCH,
        REG_POP_UP_CLICK,
        REG_POP_UP_SHOW,
        SHARE_WIFI_SERVICES_CLICK,
        SHOW_REWARD_POPWINDOW,
        SYSTEM_BACK_APP,
        SYSTEM_RUN_BACKGROUND,
        UNREG_POP_UP_CLICK,
        UNREG_POP_UP_SHOW
    }
}
