// Stand-in for the ZhuGe analytics SDK wrapper of lib.tracking: keeps what init is given.
package com.sysaren.linkme.lib.tracking;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;

public class ZhuGeRecord {

    private volatile String uploadUrl;

    public void init(Context context, String appKey, String channel, String uploadUrl) {
        this.uploadUrl = uploadUrl;
        Lg.d("ZhuGe init appKey=" + appKey + " channel=" + channel + " uploadUrl=" + uploadUrl);
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
