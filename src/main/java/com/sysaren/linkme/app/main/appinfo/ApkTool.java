/*
 * Lists the apps installed on the device that are not flagged as system apps, each turned into a
 * JSON string holding its label, package name and version name. The caller gets a new list it may
 * change.
 */
package com.sysaren.linkme.app.main.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机已安装应用信息
 */
public class ApkTool {

    /**
     * 扫描本机安装的非系统应用
     *
     * @return 可修改的列表，每项为一个应用的 JSON 描述：{"appName","packageName","versionName"}
     */
    public static List<String> scanLocalInstallAppList(PackageManager packageManager) {
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            // Packages without ApplicationInfo are skipped, as are those with FLAG_SYSTEM set.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // Passing true makes the JSONObject keep insertion order, so the keys come out as
            // appName, packageName, versionName.
            JSONObject json = new JSONObject(true);
            json.put("appName", packageManager.getApplicationLabel(app).toString());
            json.put("packageName", info.packageName);
            json.put("versionName", info.versionName);
            apps.add(json.toString());
        }
        return apps;
    }
}
