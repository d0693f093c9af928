package com.sysaren.linkme.lib.upgrade.trans;

import com.sysaren.linkme.lib.upgrade.UpdateHostMgr;

/**
 * 一次升级的传递节点：持有新版本信息及其下载地址
 */
public class UpTransNode {

    private final UpdateHostMgr.VersionNode versionNode;

    public UpTransNode(UpdateHostMgr.VersionNode versionNode) {
        this.versionNode = versionNode;
    }

    public UpdateHostMgr.VersionNode getVersionNode() {
        return versionNode;
    }

    public String getDownloadUrl() {
        return versionNode.downloadUrl;
    }
}
