// Stand-in for the monitoring SDK's agent (com.networkbench.agent.impl.NBSAppAgent): it keeps what
// it is given in static state that tests can read, and starts no monitoring.
package com.networkbench.agent.impl;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;

public class NBSAppAgent {

    private static volatile String licenseKey;
    private static volatile int sampleRatio;
    private static volatile String userIdentifier;

    public static NBSAppAgent setLicenseKey(String key) {
        licenseKey = key;
        return new NBSAppAgent();
    }

    public NBSAppAgent withSampleRatio(int ratio) {
        sampleRatio = ratio;
        return this;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    /** Nothing is started here. */
    public void startInApplication(Context context) {
        Lg.i("NBSAppAgent start key=" + licenseKey + " sampleRatio=" + sampleRatio);
    }

    public static void setUserCrashMessage(String key, String value) {
        Lg.i("NBSAppAgent crash message " + key + "=" + value);
    }

    public static void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public static int getSampleRatio() {
        return sampleRatio;
    }



    public static String getUserIdentifier() {
        return userIdentifier;
    }

}
