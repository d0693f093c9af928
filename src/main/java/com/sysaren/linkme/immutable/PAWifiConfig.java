/*
 * Builds backend URLs by appending a fixed path to the api.base.url setting, with one getter per
 * call. It also passes the td.appId setting through.
 */
package com.sysaren.linkme.immutable;

/**
 * Backend URLs: the API base URL from the settings plus each call's path.
 */
public class PAWifiConfig {

    private static String api(String path) {
        // No slash is added between the parts, so the setting must not end with one. If
        // api.base.url is unset, the text "null" comes before the path, e.g.
        // "null/api/reg/receiveRewards".
        return Environment.get("api.base.url") + path;
    }

    public static String getBasicWalletRatesUrl() {
        return api("/api/wallet/basicRates");
    }

    public static String getCollectUserInfoUrl() {
        return api("/api/user/collectInfo");
    }

    public static String getReceiveRegRewardsUrl() {
        return api("/api/reg/receiveRewards");
    }

    public static String getRegPreRewardInfoUrl() {
        return api("/api/reg/preRewardInfo");
    }

    public static String getRegisteredPopupUrl() {
        return api("/api/popup/registered");
    }

    public static String getSuggestUrl() {
        return api("/api/notify/suggest");
    }

    public static String getUnRegisteredPopupUrl() {
        return api("/api/popup/unregistered");
    }

    public static String getUserConReward() {
        return api("/api/reward/connection");
    }

    public static String getUserDynamicIncomeUrl() {
        return api("/api/wallet/dynamicIncome");
    }

    public static String getUserReceiveReward() {
        return api("/api/reward/receive");
    }

    public static String getTDAppId() {
        // Unlike the getters above, this returns the setting itself, not a URL. It is null when
        // td.appId is unset.
        return Environment.get("td.appId");
    }
}
