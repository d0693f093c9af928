// Stand-in for the WiFi SDK's detected network state (lib.biswifi.module.detectnet).
package com.sysaren.linkme.lib.biswifi.module.detectnet;

public class NetInfo {
    public NetState netState;
    public NetCapability netCapability;

    public NetInfo(NetState netState, NetCapability netCapability) {
        this.netState = netState;
        this.netCapability = netCapability;
    }
}
