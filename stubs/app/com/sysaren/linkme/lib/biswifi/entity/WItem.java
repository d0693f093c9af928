// Stand-in for the WiFi SDK's hotspot item (lib.biswifi.entity.WItem).
package com.sysaren.linkme.lib.biswifi.entity;

public class WItem {
    /** The hotspot's kind of access: "EAP", "PSK", "WEP" or "OPEN". */
    public String appId;
    public String bssid;
    public String ssid;
}
