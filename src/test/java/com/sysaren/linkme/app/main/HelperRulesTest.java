/*
 * Checks static helpers against the server and Robolectric shadows. UserHelper's fields are read
 * before and after sign-in, with MainUtils clearing cookies, and TraceUtils' record formats are
 * checked. PARequest is sent four failing requests, and MainModel's error path runs with the
 * server stopped. The tests also cover NetworkUtils' label and provider codes and its current-type
 * rules, MainUtils size formatting, and OverShootInterpolator values. The get helper builds an
 * anonymous GET request whose callback asserts that no response came and collects the status.
 */
package com.sysaren.linkme.app.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.sysaren.linkme.app.main.model.MainModel;
import com.sysaren.linkme.app.main.notification.NetTypes;
import com.sysaren.linkme.app.main.notification.NetworkUtils;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.lib.bisnet.PARequest;
import com.sysaren.linkme.lib.bisnet.PAResponse;
import com.sysaren.linkme.lib.net.BaseStatus;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers offered to callers and the rules under them: request failures, network mappings, sizes, the interpolator. */
public class HelperRulesTest extends AppTest {
    /**
     * Doubles, so values such as 2.125 * GB, above the int range, are computed without overflow.
     */
    private static final double MB = 1024 * 1024, GB = MB * 1024;
    private final String base = Environment.get("api.base.url");

    @Test
    public void helpersGiveTheSignedInUserRecordAndClearCookies() {
        CookieManager.getInstance().setCookie(base, "JSESSIONID=js-alice");
        // Clears the cookie set on the line before; getCookie then gives null for the base url.
        MainUtils.removeCookie(app);
        assertNull(CookieManager.getInstance().getCookie(base));
        // While signed out, isLogin is false and each field helper gives an empty string rather
        // than null.
        assertEquals(asList(false, "", "", "", ""), asList(UserHelper.isLogin(), UserHelper.getSessionId(),
                UserHelper.getOpenId(), UserHelper.getMobile(), UserHelper.getSecurityKey()));
        server.signIn(app, "js-alice");
        // After sign-in, each field comes from the server's record for that session.
        assertEquals(asList(true, "js-alice", "open-alice", "13800000001", "sk-alice-7f3a"), asList(UserHelper.isLogin(),
                UserHelper.getSessionId(), UserHelper.getOpenId(), UserHelper.getMobile(), UserHelper.getSecurityKey()));
        TraceUtils.recordAction(DataRecordType.Actions.COMMON_CLICK_WIFI_TAB);
        TraceUtils.recordMultiKeyValue(DataRecordType.Actions.NOTIFICATION_SHOW, "status", "2");
        // recordAction alone leaves a trailing space after the action name, while
        // recordMultiKeyValue appends key=value.
        assertEquals(asList("COMMON_CLICK_WIFI_TAB ", "NOTIFICATION_SHOW status=2"), records());
    }

    private static void get(String url, List<BaseStatus> statuses) {
        // The callback asserts a null response on each call, so any of these requests yielding a
        // decoded body fails the test.
        new PARequest<PAResponse>(PAResponse.class, (status, response) -> {
            assertNull(response);
            statuses.add(status);
        }) {
            protected String getReqMethod() {
                return "GET";
            }

            protected String getReqUrl() {
                return url;
            }
        }.exec();
    }

    @Test
    public void failedRequestsGiveAnUnsuccessfulStatusAndAnObservableError() {
        List<BaseStatus> statuses = new ArrayList<>();
        get(base + "/api/no/such/path", statuses);
        get(base + "/img/not-json.png", statuses);
        get(base + "/track/monitor/empty-reply", statuses);
        // With the server stopped, the fourth request fails at connection rather than on the
        // reply.
        server.stop();
        get(base + "/api/cms/config", statuses);
        // Checked right after the calls with no wait, so all four callbacks had run by then.
        assertEquals(4, statuses.size());
        for (BaseStatus status : statuses) {
            assertFalse(status.isSuccessful());
            assertNotNull(status.getThrowable());
        }
        // Only the unknown path's error names its HTTP status.
        assertTrue(statuses.get(0).getThrowable().getMessage().contains("404"));
        Throwable[] error = {null};
        // With the server down, the observable errors instead of emitting. The check below relies
        // on that error arriving before subscribe returns.
        new MainModel().getUserWalletRates().subscribe(r -> fail("no reply expected"), e -> error[0] = e);
        assertTrue(error[0] instanceof IOException);
    }

    @Test
    public void networkTypesAndProvidersMapToTheirCodes() {
        List<String> types = new ArrayList<>(), providers = new ArrayList<>();
        // Labels match case-sensitively: lowercase wifi and null both give "5". Likewise,
        // lowercase lt and null give an empty provider code.
        for (String label : asList("WIFI", "4G", "3G", "2G", "wifi", null)) types.add(NetworkUtils.transferNetworkType(label));
        for (String name : asList("LT", "YD", "DX", "lt", null)) providers.add(NetworkUtils.transferNetworkProvider(name));
        assertEquals(asList("1", "2", "3", "4", "5", "5"), types);
        assertEquals(asList("46001", "46000", "46003", "", ""), providers);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        // A null context gives UNKNOW instead of throwing.
        assertEquals(NetTypes.UNKNOW, NetworkUtils.getCurNetType(null));
        assertEquals(NetTypes.UNKNOW, NetworkUtils.getCurNetType(app));
        cm.addNetwork(ShadowNetwork.newInstance(1), info(ConnectivityManager.TYPE_VPN, true));
        assertEquals(NetTypes.UNKNOW, NetworkUtils.getCurNetType(app)); // no VPN helper processes running
        // A connected mobile network is reported even though a disconnected wifi network is also
        // present.
        cm.addNetwork(ShadowNetwork.newInstance(2), info(ConnectivityManager.TYPE_MOBILE, true));
        cm.addNetwork(ShadowNetwork.newInstance(3), info(ConnectivityManager.TYPE_WIFI, false));
        assertEquals(NetTypes.MOBILE, NetworkUtils.getCurNetType(app));
        // Once a connected wifi network exists, it is reported over mobile.
        cm.addNetwork(ShadowNetwork.newInstance(4), info(ConnectivityManager.TYPE_WIFI, true));
        assertEquals(NetTypes.WIFI, NetworkUtils.getCurNetType(app));
    }

    private static NetworkInfo info(int type, boolean connected) {
        // Both state fields agree, CONNECTED or DISCONNECTED together, with subtype 0 and the
        // network marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void formatSizeSwitchesToGigabytesAtOneGigabyteAndRoundsHalfUp() {
        List<String> sizes = new ArrayList<>();
        // 1.125 MB gives 1.13MB and 2.125 GB gives 2.13GB, so ties round up. GB - 1 stays in
        // megabytes as 1024.00MB, since the switch needs a full gigabyte.
        for (double size : new double[]{0, 1.5 * MB, 1.125 * MB, GB - 1, GB, 2.125 * GB}) sizes.add(MainUtils.getFormatSize(size));
        assertEquals(asList("0.00MB", "1.50MB", "1.13MB", "1024.00MB", "1.00GB", "2.13GB"), sizes);
    }

    @Test
    public void interpolatorStartsAtZeroEndsAtOneAndOvershootsBetween() {
        OverShootInterpolator normal = new OverShootInterpolator(), strong = new OverShootInterpolator(4f);
        for (OverShootInterpolator i : asList(normal, strong)) {
            assertEquals(0f, i.getInterpolation(0f), 1e-6f);
            assertEquals(1f, i.getInterpolation(1f), 1e-6f);
        }
        // At 0.8 both exceed 1, the overshoot, and the one built with 4f overshoots further.
        assertEquals(1.056f, normal.getInterpolation(0.8f), 1e-4f);
        assertEquals(1.12f, strong.getInterpolation(0.8f), 1e-4f);
    }
}
