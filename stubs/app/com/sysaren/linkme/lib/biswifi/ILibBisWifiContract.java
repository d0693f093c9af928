// Stand-in for the WiFi SDK (lib.biswifi), another part of the app, here a thin layer over
// Android's WifiManager and ConnectivityManager. The user data and support switches are only kept.
package com.sysaren.linkme.lib.biswifi;

import android.content.Context;

import com.sysaren.linkme.lib.biswifi.entity.WItem;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetDetectCallback;

public interface ILibBisWifiContract {

    void setDebug(boolean debug);

    void setUserDeviceId(String deviceId);

    void setUserOpenId(String openId);

    void setUserMobile(String mobile);

    void setUserSecurity(String security);

    void setUserSessionId(String sessionId);

    void setSupportPreShared(boolean support);

    void setSupportDecisionTree(boolean support);

    void setSupportTelecom3A(boolean support);

    void init(Context context, int env, String product, String channel);

    boolean isWifiEnabled(Context context);

    /** The active network is WiFi and connected. */
    boolean isWifiConnected(Context context);

    /** The connected WiFi's SSID without quotes; "" when unknown. */
    String getCurrentSSID(Context context);

    /** The scanned hotspot with this SSID, or null. */
    WItem getItemBySSID(String ssid);

    void startScan();

    /** Watches the default network and tells the callbacks when it comes up validated or goes. */
    void startDetectNet();

    void addNetDetectCallback(NetDetectCallback callback);

    void removeNetDetectCallback(NetDetectCallback callback);

    /** A value kept by a setter or init, by its name without "set" (e.g. "UserOpenId", "env"). */
    Object getSetting(String name);

    class Factory {
        private static final ILibBisWifiContract INSTANCE = new LibBisWifi();

        public static ILibBisWifiContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
