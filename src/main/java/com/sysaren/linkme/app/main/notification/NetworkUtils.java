/*
 * Works out which network the device is using by checking Wi-Fi first, then a VPN that must also
 * pass a process-list check, then mobile data. It also maps network-class and carrier names to
 * string codes. Connection checks go through ConnectivityManager, using getAllNetworks on Lollipop
 * and later and getAllNetworkInfo before it. The process checks run the ps command and scan its
 * output line by line. All methods are static and keep no state.
 */
package com.sysaren.linkme.app.main.notification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.bisflow.utils.IOUtils;

import java.io.InputStream;

import net.wequick.small.Small;

public class NetworkUtils {

    /**
     * Returns the first match in a fixed priority: WIFI (1), then VPN (2), then MOBILE (3), else
     * UNKNOW (0), which is also the result for a null context. With Wi-Fi and mobile both
     * connected, the result is WIFI.
     */
    public static int getCurNetType(Context context) {
        int netType = NetTypes.UNKNOW;
        if (null != context) {
            if (isWifiConnected(context)) {
                netType = NetTypes.WIFI;
            } else if (isVpnConnected(context) && isTsSsAlive()) {
                netType = NetTypes.VPN;
            } else if (isMobileConnected(context)) {
                netType = NetTypes.MOBILE;
            }
        }
        return netType;
    }

    /**
     * Runs ps and returns true only when some line mentions tun2socks and some line, possibly the
     * same one, mentions ss-local. An exception during exec or reading is logged and yields false.
     */
    public static boolean isTsSsAlive() {
        boolean ts = false, ss = false;
        InputStream input = null, error = null;
        try {
            String command = "ps ";
            Process process = Runtime.getRuntime().exec(command);
            input = process.getInputStream();
            error = process.getErrorStream();

            if (input != null) {
                // The output is filtered through IOUtils with the package name from Small's
                // context, not from a caller's context, before it is split into lines.
                String stdout = IOUtils.inputStreamToStringAndFilter(input, Small.getContext().getPackageName());
                String[] pss = stdout.split("\\n");
                for (String str : pss) {
                    if (str.contains("tun2socks"))      ts = true;
                    if (str.contains("ss-local"))       ss = true;
                }
            } else if (error != null) {
                Lg.i("NetworkUtils" + IOUtils.inputStreamToString(error));
            }
            process.destroy();
        } catch (Exception e) {
            Lg.e("NetworkUtils", e);
        } finally {
            IOUtils.safeClose(input);
            IOUtils.safeClose(error);
        }
        return ts && ss;
    }

    /**
     * On Lollipop and later this asks ConnectivityManager for a connected TYPE_VPN network;
     * earlier versions scan ps output instead. A null context gives false.
     */
    public static boolean isVpnConnected(Context context) {
        boolean vpnIsAlive = false;
        if (null == context) {
            Lg.i("NetworkUtils isVpnConnected context == null");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vpnIsAlive = isNetworkConnected(context, ConnectivityManager.TYPE_VPN);
        } else {
            vpnIsAlive = isVpnPreAlive(context);
        }
        return vpnIsAlive;
    }

    private static boolean isVpnPreAlive(Context context) {
        boolean vpnIsAlive = false;
        if (null == context) {
            Lg.i("NetworkUtils isVpnPreAlive context == null");
        } else {
            InputStream input = null, error = null;
            try {
                String command = "ps ";
                Process process = Runtime.getRuntime().exec(command);
                input = process.getInputStream();
                error = process.getErrorStream();

                if (input != null) {
                    String stdout = IOUtils.inputStreamToStringAndFilter(input, context.getPackageName());
                    String[] pss = stdout.split("\\n");
                    for (String str : pss) {
                        // A single substring match on any filtered line is enough to report the
                        // VPN as alive.
                        if (str.contains(":vpn")) {
                            vpnIsAlive = true;
                        }
                    }
                }
                process.destroy();
            } catch (Exception e) {
                Lg.w("NetworkUtils", e);
            } finally {
                IOUtils.safeClose(input);
                IOUtils.safeClose(error);
            }
        }
        return vpnIsAlive;
    }

    public static boolean isWifiConnected(Context context) {
        return isNetworkConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * network type:
     *
     * -- ConnectivityManager.TYPE_VPN
     * -- ConnectivityManager.TYPE_WIFI
     * -- ConnectivityManager.TYPE_MOBILE
     */
    private static boolean isNetworkConnected(Context context, int type) {
        // Returns true as soon as one network of the requested type is connected. Otherwise
        // connected stays false, including for a null context or a missing ConnectivityManager.
        boolean connected = false;
        if (null == context) {
            Lg.i("NetworkUtils isNetworkConnected context == null");
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                // Lollipop and later look up each Network's NetworkInfo and skip null entries;
                // earlier versions read the NetworkInfo array directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] networks = cm.getAllNetworks();
                    for (Network networkElement : networks) {
                        NetworkInfo netInfo = cm.getNetworkInfo(networkElement);
                        if (null != netInfo) {
                            if (netInfo.getType() == type && netInfo.isConnected()) {
                                return true;
                            }
                        }
                    }
                } else {
                    for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                        if (null != ni) {
                            if (ni.getType() == type && ni.isConnected()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return connected;
    }

    /**
     * Matching is exact and case-sensitive: "WIFI" gives "1", "4G" gives "2", "3G" gives "3", "2G"
     * gives "4", and "wifi", null or any other value gives "5".
     */
    public static String transferNetworkType(String networkClass) {
        String result;
        if (TextUtils.equals("WIFI", networkClass)) {
            result = "1";
        } else if (TextUtils.equals("4G", networkClass)) {
            result = "2";
        } else if (TextUtils.equals("3G", networkClass)) {
            result = "3";
        } else if (TextUtils.equals("2G", networkClass)) {
            result = "4";
        } else {
            result = "5";
        }
        return result;
    }

    /**
     * Only the exact names "LT", "YD" and "DX" map to fixed codes; any other name, including null,
     * returns the empty string the variable starts with.
     */
    public static String transferNetworkProvider(String nameType){
        String imsi = "";
        if (TextUtils.equals("LT", nameType)) {
            imsi = "46001";
        } else if (TextUtils.equals("YD", nameType)) {
            imsi = "46000";
        } else if (TextUtils.equals("DX", nameType)) {
            imsi = "46003";
        }
        return imsi;
    }
}
