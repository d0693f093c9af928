package com.sysaren.linkme.lib.upgrade;

import java.io.Serializable;

/**
 * 宿主升级信息
 */
public class UpdateHostMgr {

    /**
     * 服务端返回的新版本 data : {"versionCode":321,"versionName":"3.2.1","versionType":0,"desc":"...","downloadUrl":"..."}
     */
    public static class VersionNode implements Serializable {
        public int versionCode;
        public int versionType; // 0/1: 提示升级
        public String versionName;
        public String desc;
        public String downloadUrl;
    }
}
