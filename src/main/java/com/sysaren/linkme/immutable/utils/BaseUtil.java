package com.sysaren.linkme.immutable.utils;

public class BaseUtil {

    /** True for an http:// or https:// url (any case). */
    public static boolean hasHttpProtocol(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
