/*
 * Drives MainActivity, NotifyService, WifiConnRewardActivity and MainPresenter against the server.
 * It covers the upgrade prompt, the flow floating window and its permission request, the reward
 * screen, the ongoing notification and the CMS switch defaults. Helpers read results from
 * Robolectric shadows: the window manager's views for the floating window, the last foreground
 * notification's inflated content, and shown dialogs filtered by activity and title prefix.
 * loadFlow turns the CMS loader's callback into a return value by polling. stopVpn runs after each
 * test, in addition to the base class cleanup.
 */
package com.sysaren.linkme.app.main;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.*;

import com.sysaren.linkme.app.main.notification.NotifyActions;
import com.sysaren.linkme.app.main.notification.NotifyService;
import com.sysaren.linkme.app.main.presenter.MainPresenter;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.bisflow.ILibFlowContract;
import com.sysaren.linkme.lib.upgrade.IUpgradeContract;
import com.sysaren.linkme.lib.upgrade.UpdateHostMgr;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

import static com.sysaren.linkme.lib.biscms.entity.ConfigConstant.Column.PAF_TAB_SWITCH;
import static com.sysaren.linkme.lib.biscms.entity.ConfigConstant.Column.WALLET_SWITCH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Upgrade prompt, flow window, reward screen, ongoing notification, presenter calls, CMS defaults. */
public class ServicesAndHelpersTest extends AppTest {
    private final String base = Environment.get("api.base.url");
    /**
     * The flow contract whose VPN state the tests set and stopVpn resets.
     */
    private final ILibFlowContract flow = ILibFlowContract.Factory.getInstance();

    /** Later tests must meet no running VPN. */
    @After
    public void stopVpn() {
        flow.stopVpn();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static boolean loadFlow() throws Exception {
        // A one-slot array lets the lambda store the result; null means the callback has not run
        // yet, and waitFor polls on that.
        Boolean[] ok = {null};
        ILibBisCmsContract.Factory.getSingleInstance().loadFlow(isOk -> ok[0] = isOk);
        waitFor(() -> ok[0] != null);
        // If the callback never came, waitFor's assertion fails first, so ok[0] is set when
        // unboxed here.
        return ok[0];
    }

    /** What the flow floating window shows, or null while none is shown. */
    private String floatingWindowText() {
        // Scans each view added through the window manager; the first TextView whose text starts
        // with the flow prefix is taken as the window.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("剩余流量")) return ((TextView) v).getText().toString();
        }
        return null;
    }

    private boolean floatingWindowShown() {
        return floatingWindowText() != null;
    }

    private static String notifyText(NotifyService service, int id) {
        // Inflates the RemoteViews of the last startForeground notification into a throwaway
        // FrameLayout and reads one TextView by id. It throws if no foreground notification was
        // posted.
        View v = shadowOf(service).getLastForegroundNotification().contentView.apply(service, new FrameLayout(service));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Titles of this activity's upgrade prompts, each dismissed once read (older activities still listen). */
    private static List<String> upgradePrompts(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Other dialog types get an empty title, so the prefix check rejects them.
            String title = d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getTitle()) : "";
            // Dialogs from earlier activities also appear in the shown list; comparing the base
            // context keeps only this activity's.
            if (((ContextWrapper) d.getContext()).getBaseContext() == activity && title.startsWith("发现新版本")) {
                titles.add(title);
                // Dismissed dialogs stay in the shown list, so each later call counts every prompt
                // so far. That is why the second prompt is read at index 1.
                d.dismiss();
            }
        }
        return titles;
    }

    @Test
    public void newerServerVersionIsPromptedOncePerVersionCode() throws Exception {
        MainActivity activity = startMain();
        IUpgradeContract upgrade = IUpgradeContract.Factory.getSingleInstance();
        // The first prompt comes from the check the screen makes on start.
        waitFor(() -> upgradePrompts(activity).size() == 1);
        assertEquals("发现新版本 3.2.1", upgradePrompts(activity).get(0));
        // Asking again with the same served version code adds no prompt.
        upgrade.checkAppUpgrade(activity);
        settle();
        assertEquals(1, upgradePrompts(activity).size());
        // Serving a higher code, 322, brings a second prompt.
        server.setNewestVersion(322);
        upgrade.checkAppUpgrade(activity);
        waitFor(() -> upgradePrompts(activity).size() == 2);
        assertEquals("发现新版本 3.2.2", upgradePrompts(activity).get(1));
    }

    @Test
    public void noPromptWithoutANewerVersionOrForOtherVersionTypes() throws Exception {
        server.setNewestVersion(320);
        MainActivity activity = startMain();
        IUpgradeContract.Factory.getSingleInstance().checkAppUpgrade(activity);
        // A broadcast node of versionType 2 prompts nothing, even with the higher code 400.
        UpdateHostMgr.VersionNode node = new UpdateHostMgr.VersionNode();
        node.versionCode = 400;
        node.versionType = 2;
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("broadcast_upgrade").putExtra("versionNode", node));
        settle();
        assertEquals(0, upgradePrompts(activity).size());
    }

    @Test
    public void flowTabOpensThePermittedWindowAndStoresTheRemainingFlow() throws Exception {
        assertTrue(loadFlow());
        // The floating window switch is stored as "open" in the flow preferences before the screen
        // starts.
        prefs("flow_name_sharepre").edit().putString("key_fw_switch", "open").commit();
        ShadowSettings.setCanDrawOverlays(true);
        server.signIn(app, "js-alice");
        ActivityController<MainActivity> main = openMain(new Intent(app, MainActivity.class));
        assertTrue(floatingWindowShown());
        // The float is compared exactly as stored. The window then shows it with two decimals and
        // an M suffix.
        waitFor(() -> prefs("flow_name_sharepre").getFloat("key_app_flow_remain", 0f) == 1536.46f);
        waitFor(() -> "剩余流量\n1536.46M".equals(floatingWindowText()));
        // Switching the session while the screen runs makes the pause and resume below reload the
        // remaining flow for the new user.
        server.signIn(app, "js-bob");
        main.pause().resume(); // back on the screen as another user
        waitFor(() -> "剩余流量\n20.50M".equals(floatingWindowText()));
    }

    @Test
    public void unpermittedWindowAsksWithCode14AndToastsOnRefusal() throws Exception {
        assertTrue(loadFlow());
        prefs("flow_name_sharepre").edit().putString("key_fw_switch", "open").commit();
        MainActivity activity = startMain();
        // Overlay drawing is not yet permitted here, so opening the screen asks for it with
        // request code 14.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(14, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // A cancelled result shows the toast and leaves no window.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("权限授予失败，无法开启悬浮窗", ShadowToast.getTextOfLatestToast());
        assertFalse(floatingWindowShown());
        ShadowSettings.setCanDrawOverlays(true);
        // The same request answered after the permission is granted opens the window.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(floatingWindowShown());
    }

    @Test
    public void flowTabOffClosesTheWindowAndStopsARunningVpn() throws Exception {
        // The tab switch is served as 0 and loaded before the screen starts, so starting the
        // screen closes the window opened through the flow contract.
        server.setCms(PAF_TAB_SWITCH, "0");
        assertTrue(loadFlow());
        ShadowSettings.setCanDrawOverlays(true);
        flow.openFloatingWindow(app);
        // The VPN state set here must read 20010 once the screen has started with the tab off.
        flow.onVpnStateChange(20009);
        startMain();
        assertFalse(floatingWindowShown());
        assertEquals(20010, flow.getVpnState());
    }

    @Test
    public void rewardScreenShowsItsExtrasAndLeavesOnlyByItsButtons() throws Exception {
        server.signIn(app, "js-alice");
        String jump = base + "/wallet/index.html?from=reward";
        Intent intent = new Intent(app, WifiConnRewardActivity.class).putExtra("prize", "0.01").putExtra("jumpUrl", jump)
                .putExtra("buttonText", "点此领取").putExtra("bgImg", base + "/img/reward.png");
        WifiConnRewardActivity screen = Robolectric.buildActivity(WifiConnRewardActivity.class, intent).setup().get();
        assertEquals("0.01", ((TextView) screen.findViewById(R.id.wifi_reward_tv)).getText().toString());
        assertEquals("点此领取", ((TextView) screen.findViewById(R.id.bt_get_reward)).getText().toString());
        ImageView bg = screen.findViewById(R.id.wifi_reward_iv_bg_pic);
        // The served background is 96 pixels wide; waitFor lets the image reply reach the
        // ImageView.
        waitFor(() -> bg.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth() == 96);
        // A positive stored time shows the screen recorded when it was shown.
        assertTrue(prefs("com.sysaren.linkme.app.main").getLong("key_record_wifi_reware_time10001", 0) > 0);
        assertEquals(1, records("SHOW_REWARD_POPWINDOW").size());
        // Back is swallowed: the screen stays until one of its buttons is used.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // The reward button opens the jump url, records the click and finishes.
        screen.findViewById(R.id.bt_get_reward).performClick();
        assertEquals(jump, shadowOf(screen).getNextStartedActivity().getStringExtra("param_url"));
        assertEquals(1, records("CLICK_REWARD_BUTTON").size());
        assertTrue(screen.isFinishing());
        // A second screen from the same intent shows that the close button also finishes.
        WifiConnRewardActivity other = Robolectric.buildActivity(WifiConnRewardActivity.class, intent).setup().get();
        other.findViewById(R.id.wifi_reward_iv_close).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void ongoingNotificationReportsEachNewSuggestionOnceAndOpensItOnClick() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active LTE mobile network makes the top line report no WiFi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The notification switch must be on before create; the next test shows that without it no
        // foreground notification is posted.
        prefs("pref_lib_bisbridge").edit().putBoolean("allow_notify", true).commit();
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        assertEquals("未连接WiFi", notifyText(service, R.id.txt_top));
        // Showing suggestion s1 hits its monitor path and collectInfo once each.
        waitFor(() -> server.hits("/track/monitor/s1") == 1 && server.hits("/api/user/collectInfo") == 1);
        assertTrue(prefs("notify_suggest").getString("suggestData", "").contains("\"conCode\":\"s1\""));
        assertEquals("免费领取100M流量", notifyText(service, R.id.txt_service_name));
        waitFor(() -> server.hits("/api/notify/suggest") == 2); // asked again after the refresh, unchanged
        Thread.sleep(2500); // longer than the 2 s before a further request
        settle();
        // After the wait, no third suggestion request has come, and the unchanged s1 is not
        // reported again.
        assertEquals(2, server.hits("/api/notify/suggest"));
        assertEquals(1, server.hits("/track/monitor/s1"));
        assertEquals(1, server.hits("/api/user/collectInfo"));

        // ACTION_SER opens the current suggestion, which hits its click path and collectInfo again
        // and adds one click record.
        app.sendBroadcast(new Intent(NotifyActions.ACTION_SER));
        waitFor(() -> server.hits("/track/click/s1") == 1 && server.hits("/api/user/collectInfo") == 2);
        Intent suggestion = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(MainActivity.class.getName(), suggestion.getComponent().getClassName());
        assertEquals("paxklinkme://open?page=flow&jmpsrc=6", suggestion.getDataString());
        assertEquals("paxklinkme://open?page=service&jmpsrc=6", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, records("NOTIFICATION_CLICK_SUGGEST concode=stat-s1 source=link_me cid=c1").size());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network and the broadcast both change to wifi, so a different suggestion, s2,
        // is fetched and reported once.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        waitFor(() -> server.hits("/track/monitor/s2") == 1 && server.hits("/api/user/collectInfo") == 3);
        assertEquals("钱包理财新人专享", notifyText(service, R.id.txt_service_name));
    }

    @Test
    public void notificationFollowsItsSwitchAndTheWifiAndVpnBroadcasts() throws Exception {
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        // Without the switch, create posts no foreground notification.
        assertNull(shadowOf(service).getLastForegroundNotification());
        prefs("pref_lib_bisbridge").edit().putBoolean("allow_notify", true).commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        // idle runs the broadcast's main-looper work before the notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接Cafe", notifyText(service, R.id.txt_top));
        flow.onVpnStateChange(20009);
        // With that VPN state set, ACTION_FLOW opens the flow page and records the button click
        // with status 1.
        app.sendBroadcast(new Intent(NotifyActions.ACTION_FLOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paxklinkme://open?page=flow", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(1, records("NOTIFICATION_CLICK_BTN status=1").size());
    }

    @Test
    public void presenterCallsNoScreenMakesReachTheServerAndTheView() throws Exception {
        server.signIn(app, "js-alice");
        MainPresenter presenter = startMain().getPresenter();
        // These presenter methods are called directly with no screen action; each must reach its
        // server path or show the server's message.
        presenter.queryRegRewardInfoStub();
        presenter.queryBasicWalletRates(true, false);
        waitFor(() -> server.hits("/api/reg/preRewardInfo") == 1 && server.hits("/api/wallet/basicRates") == 1);
        presenter.getRegRewardStub("device-1", "去看看");
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second claim is answered with 409; its message is toasted and recorded with the
        // code.
        presenter.getRegRewardStub("device-1", "去看看");
        waitFor(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, records("POPUP_REGISTER_REWARD_GET_RESULT code=409 msg=奖励已领取").size());
        presenter.userReceiveReward("3");
        waitFor(() -> records("POP_WINDOW_REWARD_RESULT code=200 msg=领取成功").size() == 1);
        // A repeated claim of the same reward is refused with its own message.
        presenter.userReceiveReward("3");
        waitFor(() -> "今日奖励已领取".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cmsAnswersTheCallersDefaultUntilAValueIsKept() throws Exception {
        ILibBisCmsContract cms = ILibBisCmsContract.Factory.getSingleInstance();
        // Before any load, isOpen returns whichever default the caller passes.
        assertTrue(cms.isOpen(PAF_TAB_SWITCH, true));
        assertFalse(cms.isOpen(PAF_TAB_SWITCH, false));
        server.setCms(PAF_TAB_SWITCH, "on");
        assertTrue(loadFlow());
        assertEquals("on", cms.getStringItem(PAF_TAB_SWITCH));
        assertTrue(cms.isOpen(PAF_TAB_SWITCH, true)); // neither "1" nor "0"
        server.setCms(PAF_TAB_SWITCH, "0");
        assertTrue(loadFlow());
        assertFalse(cms.isOpen(PAF_TAB_SWITCH, true));
        assertFalse(cms.isOpen(WALLET_SWITCH, false)); // its group was never loaded
        assertNull(cms.getItem("no_such_column"));
        server.stop();
        // With the server down, loadFlow reports false.
        assertFalse(loadFlow());
        assertFalse(cms.isOpen(PAF_TAB_SWITCH, true)); // a failed load keeps the last value
    }
}
