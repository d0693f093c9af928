// Stand-in for the monitoring SDK's agent (com.networkbench.agent.impl.NBSAppAgent): it keeps what
// it is given in static state that tests can read, and starts no monitoring.
package com.networkbench.agent.impl;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class NBSAppAgent {

    private static volatile String licenseKey;
    private static volatile int sampleRatio;
    private static volatile boolean locationServiceEnabled;
    private static volatile boolean started;
    private static volatile String userIdentifier;
    private static final Map<String, String> crashMessages = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public static NBSAppAgent setLicenseKey(String key) {
        licenseKey = key;
        return new NBSAppAgent();
    }

    public NBSAppAgent withSampleRatio(int ratio) {
        sampleRatio = ratio;
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        locationServiceEnabled = enabled;
        return this;
    }

    /** Records that the agent was asked to start; nothing is started. */
    public void startInApplication(Context context) {
        started = true;
        Lg.i("NBSAppAgent start key=" + licenseKey + " sampleRatio=" + sampleRatio);
    }

    public static void setUserCrashMessage(String key, String value) {
        crashMessages.put(key, value);
    }

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public static String getLicenseKey() {
        return licenseKey;
    }

    public static int getSampleRatio() {
        return sampleRatio;
    }

    public static boolean isLocationServiceEnabled() {
        return locationServiceEnabled;
    }

    public static boolean isStarted() {
        return started;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static Map<String, String> getCrashMessages() {
        return crashMessages;
    }
}
