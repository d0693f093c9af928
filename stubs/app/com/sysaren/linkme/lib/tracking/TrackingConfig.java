// Stand-in for lib.tracking's configuration: the ZhuGe settings come from the settings file.
package com.sysaren.linkme.lib.tracking;

import com.sysaren.linkme.immutable.Environment;

public class TrackingConfig {

    public static String getZhugeAppKey() {
        return Environment.get("zhuge.appKey");
    }

    public static String getZhugeUploadUrl() {
        return Environment.get("zhuge.uploadUrl");
    }
}
