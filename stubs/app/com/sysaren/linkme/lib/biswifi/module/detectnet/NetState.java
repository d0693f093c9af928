// Stand-in for the WiFi SDK's network state (lib.biswifi.module.detectnet).
package com.sysaren.linkme.lib.biswifi.module.detectnet;

public enum NetState {
    Connected, Disconnected
}
