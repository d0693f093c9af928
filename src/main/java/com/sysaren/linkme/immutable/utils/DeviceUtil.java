package com.sysaren.linkme.immutable.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The device's ANDROID_ID; when the system gives none, an id made once and kept in the
     * "com.sysaren.linkme.device" preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("com.sysaren.linkme.device", Context.MODE_PRIVATE);
        id = sp.getString("deviceId", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    /** The IMEI, or "" when it cannot be read (no permission, or not given to apps). */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The WiFi MAC address, or "" when there is none. */
    public static String getMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** The network type as the backend reads it: "1" WiFi, "2" mobile data, "0" not connected. */
    public static String getNetworkerStatus(Context context) {
        String networkClass = AppUtil.getNetworkClass(context);
        if ("WIFI".equals(networkClass)) {
            return "1";
        }
        return "NONE".equals(networkClass) ? "0" : "2";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
