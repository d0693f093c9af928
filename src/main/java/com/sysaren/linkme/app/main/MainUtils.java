/*
 * Static helpers: one turns a byte count into a two-decimal label in MB or GB, and the other
 * removes all WebView cookies with the cookie API that suits the running Android version.
 */
package com.sysaren.linkme.app.main;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.math.BigDecimal;

public class MainUtils {

    /**
     * 根据文件长度换算出对应文件类型的size
     *
     * @param size bytes of file
     * @return return file size formatted in MB or GB
     */
    public static String getFormatSize(double size) {
        // The byte count is divided by 1024 twice to get MB, and once more to get GB, so
        // 1610612736 bytes gives 1536 MB and 1.5 GB.
        double megaByte = size / 1024 / 1024;
        double gigaByte = megaByte / 1024;
        // Values under 1 GB are shown in MB. In the example above, 1.5 GB takes the GB branch and
        // gives "1.50GB".
        if (gigaByte < 1) {
            // Double.toString keeps the printed decimal form, and HALF_UP then rounds it to two
            // places, so 0.125 becomes 0.13.
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        BigDecimal result = new BigDecimal(Double.toString(gigaByte));
        return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB";
    }

    /**
     * 移除cookie
     *
     * @param context context
     */
    public static void removeCookie(Context context) {
        // Important，must distinguish between api 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, removal runs asynchronously with no callback, and flush then writes the
            // cleared store.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Below API 21 the sync manager is created first, removal runs between startSync and
            // stopSync, and sync forces the write.
            CookieSyncManager cookieSyncMngr = CookieSyncManager
                    .createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager.getInstance().removeAllCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

}
