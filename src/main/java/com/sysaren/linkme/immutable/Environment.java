package com.sysaren.linkme.immutable;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from the environment.properties resource shipped with the code.
 */
public class Environment {
    private static Properties sProps;

    private static synchronized Properties props() {
        if (sProps == null) {
            Properties p = new Properties();
            try (InputStream in = Environment.class.getClassLoader().getResourceAsStream("environment.properties")) {
                p.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("environment.properties not readable", e);
            }
            sProps = p;
        }
        return sProps;
    }

    /** The setting's value, or null when it is not set. */
    public static String get(String key) {
        return props().getProperty(key);
    }

    public static String getProduct() {
        return get("product");
    }

    public static String getVersionName() {
        return get("versionName");
    }

    /** prd, stg or another name. */
    public static String getEnvironment() {
        return get("environment");
    }

    public static boolean isPrd() {
        return "prd".equals(getEnvironment());
    }

    public static boolean isStg() {
        return "stg".equals(getEnvironment());
    }

    public static String getChannel() {
        return get("channel");
    }

    public static String getTingYunAppId() {
        return get("tingyun.appId");
    }
}
