package com.sysaren.linkme.lib.bisflow.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class AppUtils {

    /** 悬浮窗权限请求码，MainActivity.onActivityResult 处理 */
    private static final int REQUEST_OVERLAY = 14;

    /**
     * 已有悬浮窗权限返回 true；否则打开系统授权页（请求码 14）并返回 false
     */
    public static boolean checkFloatingWindowPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_OVERLAY);
        return false;
    }
}
