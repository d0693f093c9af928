/*
 * Helpers for the persistent notification. They detect night mode to pick the text colour, spot
 * older EMUI and OPPO builds, collapse the status bar panel through reflection, and ask whether
 * notifications are allowed. The EMUI check reads a system property through getSystemProperty,
 * which falls back to an empty string.
 */
package com.sysaren.linkme.app.main.notification;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.sysaren.linkme.immutable.log.Lg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.wequick.small.Small;

/**
 * 常驻通知栏的机型适配与系统通知工具
 */
public class NotifyUtils {

    public static final String TAG = "NotifyUtils";

    /**
     * 通知栏背景是否为深色（系统处于夜间模式），深色时文字用白色
     */
    public static boolean isDarkNotificationTheme(Context context) {
        // uiMode holds both the type bits and the night bits, and the mask keeps only the night
        // bits, so UI_MODE_NIGHT_UNDEFINED counts as light.
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 是否为主版本号低于 version 的 EMUI（非 EMUI 返回 false）
     */
    public static boolean isEMUIBelowOf(int version) {
        // 形如 "EmotionUI_4.1"
        Matcher matcher = Pattern.compile("(\\d+)").matcher(getSystemProperty("ro.build.version.emui"));
        // The first run of digits is taken as the major version. For example "EmotionUI_4.1" gives
        // 4, so isEMUIBelowOf(5) is true. An empty property has no digits and gives false.
        return matcher.find() && Integer.parseInt(matcher.group(1)) < version;
    }

    /**
     * 是否为 Android 6.0 以下的 OPPO 手机
     */
    public static boolean isOppoBelow6() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 收起通知栏（系统隐藏接口，失败只记日志）
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            // The method name depends on the release: collapsePanels from JELLY_BEAN_MR1 on,
            // collapse before it.
            String method = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "collapsePanels" : "collapse";
            statusBar.getClass().getMethod(method).invoke(statusBar);
        } catch (Exception e) {
            // Any failure is only logged, including a null service or a missing method.
            Lg.w(TAG + " collapseStatusBar failed", e);
        }
    }

    /**
     * 系统是否允许本应用发通知
     */
    public static boolean isNotifyAllowed() {
        // Uses the Small framework's context, so the method needs no Context argument.
        return NotificationManagerCompat.from(Small.getContext()).areNotificationsEnabled();
    }

    /**
     * Reads a hidden system property by reflection. Any exception or a null result gives "", which
     * makes isEMUIBelowOf return false.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Object value = cls.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
