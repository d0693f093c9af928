/*
 * Device and process queries. Process lookup and the foreground check go through ActivityManager,
 * and the connection class comes from ConnectivityManager. The operator is read from the SIM's
 * MCC+MNC; the code also gives screen and status bar sizes and the notification state as a numeric
 * code. The channel comes from the Environment settings; the Context argument is not used. No
 * state is kept, and each method reads the system afresh.
 */
package com.sysaren.linkme.immutable.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import com.sysaren.linkme.immutable.Environment;

import java.util.List;

public class AppUtil {

    /** The name of the running process with this pid, or null when it is not listed. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null. Then nothing is matched and the method returns
        // null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The distribution channel from the settings. */
    public static String getChannelName(Context context) {
        return Environment.getChannel();
    }

    /** "WIFI", "4G", "3G", "2G", "UNKNOWN" for another connection, "NONE" when not connected. */
    public static String getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is "NONE" when there is no ConnectivityManager, no active network, or the
        // active network is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connection type other than WiFi or mobile, such as Ethernet, gives "UNKNOWN".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // For mobile data the subtype picks the generation. For example NETWORK_TYPE_HSPAP gives
        // "3G" and NETWORK_TYPE_LTE gives "4G". Any subtype not listed falls to "UNKNOWN".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /** The SIM's operator: "YD" (China Mobile), "LT" (China Unicom), "DX" (China Telecom), else "". */
    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is MCC plus MNC, e.g. "46001". An empty string matches no prefix
        // below and gives "".
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return "";
        }
        // Each prefix is a full MCC+MNC. For example "46002" gives "YD", "46006" gives "LT" and
        // "46011" gives "DX".
        if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46004") || op.startsWith("46007") || op.startsWith("46008")) {
            return "YD";
        }
        if (op.startsWith("46001") || op.startsWith("46006") || op.startsWith("46009")) {
            return "LT";
        }
        if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
            return "DX";
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The height comes from the framework's status_bar_height dimension, looked up by name.
        // getIdentifier returns 0 when the name is not found, and then the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 0: cannot be told on this release, 1: failed to read, 2: notifications on, 3: off. */
    public static int isNotificationEnabled(Context context) {
        // Below KITKAT the method returns 0 without querying NotificationManagerCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        try {
            // The result is a code, not a boolean: 2 means enabled and 3 disabled, so callers must
            // compare against these values.
            return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 2 : 3;
        } catch (Exception e) {
            // Any exception from the query becomes 1, which is kept apart from 3 (disabled).
            return 1;
        }
    }

    /** True when no process of this package is in the foreground. */
    public static boolean isRunInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only processes at IMPORTANCE_FOREGROUND count, so a process that is merely
                // visible leaves the app treated as in the background.
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList != null) {
                    for (String pkg : info.pkgList) {
                        // A process counts as this app's when its pkgList contains this package
                        // name. A null process list, or no match, gives true.
                        if (context.getPackageName().equals(pkg)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
