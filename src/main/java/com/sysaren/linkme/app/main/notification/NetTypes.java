/*
 * Integer codes for the network kinds that NetworkUtils.getCurNetType returns.
 */
package com.sysaren.linkme.app.main.notification;

public class NetTypes {
    // 未知网络
    public final static int UNKNOW = 0;
    // wifi网络
    public final static int WIFI = 1;
    // VPN网络
    public final static int VPN  = 2;
    // 移动网络
    public final static int MOBILE = 3;
}
