// Stand-in for the WiFi SDK's implementation (see ILibBisWifiContract).
package com.sysaren.linkme.lib.biswifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.biswifi.entity.WItem;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetCapability;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetDetectCallback;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetInfo;
import com.sysaren.linkme.lib.biswifi.module.detectnet.NetState;

import net.wequick.small.Small;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class LibBisWifi implements ILibBisWifiContract {

    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    private final List<NetDetectCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile Context context;
    private ConnectivityManager.NetworkCallback networkCallback;
    private NetInfo lastNetInfo;

    private Context ctx() {
        return context != null ? context : Small.getContext();
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void keep(String name, Object value) {
        if (value == null) {
            settings.remove(name);
        } else {
            settings.put(name, value);
        }
    }

    @Override
    public Object getSetting(String name) {
        return settings.get(name);
    }

    @Override
    public void setDebug(boolean debug) {
        keep("Debug", debug);
    }

    @Override
    public void setUserDeviceId(String deviceId) {
        keep("UserDeviceId", deviceId);
    }

    @Override
    public void setUserOpenId(String openId) {
        keep("UserOpenId", openId);
    }

    @Override
    public void setUserMobile(String mobile) {
        keep("UserMobile", mobile);
    }

    @Override
    public void setUserSecurity(String security) {
        keep("UserSecurity", security);
    }

    @Override
    public void setUserSessionId(String sessionId) {
        keep("UserSessionId", sessionId);
    }

    @Override
    public void setSupportPreShared(boolean support) {
        keep("SupportPreShared", support);
    }

    @Override
    public void setSupportDecisionTree(boolean support) {
        keep("SupportDecisionTree", support);
    }

    @Override
    public void setSupportTelecom3A(boolean support) {
        keep("SupportTelecom3A", support);
    }

    @Override
    public void init(Context context, int env, String product, String channel) {
        this.context = context.getApplicationContext();
        keep("env", env);
        keep("product", product);
        keep("channel", channel);
    }

    @Override
    public boolean isWifiEnabled(Context context) {
        return wifi(context).isWifiEnabled();
    }

    @Override
    public boolean isWifiConnected(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    @Override
    public String getCurrentSSID(Context context) {
        WifiInfo info = wifi(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * From the last scan results. appId is the hotspot's kind of access, taken from its
     * capabilities: "EAP", "PSK", "WEP" or "OPEN".
     */
    @Override
    public WItem getItemBySSID(String ssid) {
        List<ScanResult> results;
        try {
            results = wifi(ctx()).getScanResults();
        } catch (SecurityException e) {
            Lg.e("getScanResults", e);
            return null;
        }
        if (results == null || ssid == null) {
            return null;
        }
        for (ScanResult result : results) {
            if (ssid.equals(result.SSID)) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                WItem item = new WItem();
                item.ssid = result.SSID;
                item.bssid = result.BSSID;
                item.appId = caps.contains("EAP") ? "EAP" : caps.contains("PSK") ? "PSK" : caps.contains("WEP") ? "WEP" : "OPEN";
                return item;
            }
        }
        return null;
    }

    @Override
    public void startScan() {
        try {
            Lg.d("wifi startScan " + wifi(ctx()).startScan());
        } catch (SecurityException e) {
            Lg.e("startScan", e);
        }
    }

    @Override
    public synchronized void startDetectNet() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Lg.w("startDetectNet needs API 24");
            return;
        }
        ConnectivityManager cm = connectivity(ctx());
        if (networkCallback != null) {
            try {
                cm.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                Lg.w("unregisterNetworkCallback", e);
            }
        }
        lastNetInfo = null;
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                boolean validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                report(NetState.Connected, validated ? NetCapability.Success : NetCapability.Fail);
            }

            @Override
            public void onLost(Network network) {
                report(NetState.Disconnected, NetCapability.Fail);
            }
        };
        cm.registerDefaultNetworkCallback(networkCallback);
    }

    /** Tells every callback about a change of state; a repeat of the last state is not told. */
    private void report(NetState state, NetCapability capability) {
        synchronized (this) {
            if (lastNetInfo != null && lastNetInfo.netState == state && lastNetInfo.netCapability == capability) {
                return;
            }
            lastNetInfo = new NetInfo(state, capability);
        }
        Lg.d("detectnet " + state + " " + capability);
        for (NetDetectCallback callback : callbacks) {
            callback.onNetDetectChange(new NetInfo(state, capability));
        }
    }

    @Override
    public void addNetDetectCallback(NetDetectCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeNetDetectCallback(NetDetectCallback callback) {
        callbacks.remove(callback);
    }
}
