// Stand-in for the WiFi SDK's internet check result (lib.biswifi.module.detectnet): Success when
// the network reaches the internet (Android's NET_CAPABILITY_VALIDATED).
package com.sysaren.linkme.lib.biswifi.module.detectnet;

public enum NetCapability {
    Success, Fail
}
