/*
 * Six distinct action-name constants under the com.sysaren.linkme.notify prefix, for close, open,
 * service, flow, Wi-Fi and speed; as compile-time constants they are inlined where used.
 */
package com.sysaren.linkme.app.main.notification;

public class NotifyActions {

    public static final String ACTION_CLOSE = "com.sysaren.linkme.notify.close";

    public static final String ACTION_OPEN  = "com.sysaren.linkme.notify.open";

    public static final String ACTION_SER = "com.sysaren.linkme.notify.toservice";

    public static final String ACTION_FLOW = "com.sysaren.linkme.notify.toflow";

    public static final String ACTION_WIFI = "com.sysaren.linkme.notify.towifi";

    public static final String ACTION_SPEED = "com.sysaren.linkme.notify.tospeed";
}
