// Stand-in for the WiFi SDK's network detection callback (lib.biswifi.module.detectnet).
package com.sysaren.linkme.lib.biswifi.module.detectnet;

public interface NetDetectCallback {
    void onNetDetectChange(NetInfo netInfo);
}
