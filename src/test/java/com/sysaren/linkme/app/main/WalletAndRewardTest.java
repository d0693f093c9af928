/*
 * Robolectric tests for the main screen's wallet entry, its sign-up and reward popups, the WiFi
 * connection reward and the message red point. They check views, shared preferences, started
 * activities, server hit counts and bus ids. Each MainActivity comes from open(), which records
 * its controller. @After closes every controller still alive, drops the bus subscriber and resets
 * RxJavaHooks, so that no screen, subscription or scheduler hook carries into the next test.
 * Network state is faked in two steps: wifiConnected sets the connection, and netValidated then
 * notifies the registered callbacks and runs the timed wait on a test clock. The
 * theServerTakesOnlyTheSignatureOverTheValuesInTheirOrder test builds a signed reward request
 * directly.
 */
package com.sysaren.linkme.app.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysaren.linkme.app.main.request.QueryUserConRewardRequest;
import com.sysaren.linkme.app.main.response.QueryUserConRewardResponse;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.immutable.utils.TimeUtil;
import com.sysaren.linkme.immutable.utils.UiUtil;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;
import com.sysaren.linkme.lib.secure.ILibSecureContract;
import com.sysaren.linkme.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet entry, sign-up popups, WiFi connection reward, message red point; their rules. */
public class WalletAndRewardTest extends AppTest {
    /**
     * These are the SharedPreferences file names the app modules read and write, used here to seed
     * state and to check it.
     */
    private static final String SERVICE = "com.sysaren.linkme.app.service", MAIN = "com.sysaren.linkme.app.main",
            AUTH = "com.sysaren.linkme.lib.bisauth", MSG = "com.sysaren.linkme.app.msg";
    /**
     * The list holds every controller opened, so closeAll can tear down any that a test left
     * running.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The list is synchronized because bus events may be added from another thread while the test
     * calls contains on it.
     */
    private final List<Integer> bus = Collections.synchronizedList(new ArrayList<Integer>());
    private Subscription busWatch;

    @Before
    public void watchBus() throws Exception {
        busWatch = ILibBisBusContract.Factory.getSingleInstance().toObservable().subscribe(e -> bus.add(e.getId()));
    }

    @After
    public void closeAll() throws Exception {
        busWatch.unsubscribe();
        opened.forEach(WalletAndRewardTest::close);
        // This restores the default Rx schedulers if a test ended between the hook and the reset
        // in netValidated.
        RxJavaHooks.reset();
    }

    private ActivityController<MainActivity> open() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        return c;
    }

    private static void close(ActivityController<?> c) {
        // The destroyed check lets a test close a screen itself and still have closeAll pass over
        // it later.
        if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    /** Ids of the bus events a new subscriber gets: the sticky ones. */
    private static List<Integer> stickyIds() {
        List<Integer> ids = new ArrayList<>();
        // Only events delivered during the subscribe call are collected, because the subscription
        // ends right away; anything sent later is missed.
        ILibBisBusContract.Factory.getSingleInstance().toObservable().subscribe(e -> ids.add(e.getId())).unsubscribe();
        return ids;
    }

    private static void send(int id) {
        ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(id, null));
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String service(String key) {
        return prefs(SERVICE).getString(key, null);
    }

    private static String text(MainActivity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static int shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private boolean started(Class<?> cls) {
        // Each call consumes one started intent, so the result is true only if the very next one
        // targets cls.
        Intent i = nextStarted();
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }

    private PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        // Returns null when the latest popup has been dismissed, so assertNull(popup()) checks
        // that a popup closed.
        return p != null && p.isShowing() ? p : null;
    }

    private static String base() {
        return Environment.get("api.base.url");
    }

    private void wifiConnected() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The same SSID is Base64-encoded into the signed reward request in conReward.
        shadowOf(info).setSSID("LinkMe-Free");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** The WiFi SDK's net detector sees the network come up validated; the 4 s wait is run at once. */
    private void netValidated() {
        TestScheduler clock = new TestScheduler();
        // The hook must be installed before the callbacks fire, so that the wait they schedule
        // lands on the test clock and not on a real timer.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            // Every registered network callback is told that network 1 now has the VALIDATED
            // capability.
            cb.onCapabilitiesChanged(ShadowNetwork.newInstance(1), caps);
        }
        // Moving the clock forward 4 s runs the scheduled wait at once, and the reset below then
        // restores the real computation scheduler.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        RxJavaHooks.reset();
    }

    /** DOWN then UP at a point inside the wallet entry's tap zone. */
    private void tapWallet(MainActivity a) {
        View v = a.findViewById(R.id.custom_wallet_view);
        // The point lies 40 dp right of the view's left edge and 80 dp plus the status bar below
        // its top. At density 2 that is 80 px across and 160 px plus the bar down.
        float x = v.getLeft() + UiUtil.dip2px(app, 40);
        float y = v.getTop() + UiUtil.dip2px(app, 80) + AppUtil.getStatusBarHeight(app);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 10 ms after the DOWN at the same point, so the view receives one complete
        // tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---- features ----

    @Test
    public void walletEntryShowsTheLargeAccountAndATapOpensTheWalletPage() throws Exception {
        server.signIn(app, "js-alice");
        MainActivity a = open().get();
        // The test waits for both the displayed amount and the balance status "0", because they
        // can arrive separately.
        waitFor(() -> "￥1288.66".equals(text(a, R.id.tv_dynamic_wallet_fates)) && "0".equals(service("wallet_balance_status")));
        assertEquals(VISIBLE, shown(a, R.id.custom_wallet_view));
        assertEquals(VISIBLE, shown(a, R.id.rl_wallet_rates));
        assertEquals("Y", service("wallet_SHDX_USERS"));
        assertTrue(bus.contains(64));
        while (nextStarted() != null) ;
        tapWallet(a);
        assertEquals(singletonList("CLICK_WALLET_ENTRY tab=wifi usetype=Y landing=Y ballance=0"), records("CLICK_WALLET_ENTRY"));
        Intent page = nextStarted();
        assertEquals(ActionItemActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(base() + "/wallet/index.html?from=rights", page.getStringExtra("param_url"));
    }

    @Test
    public void unregisteredPopupShowsTheCampaignAndItsImageJumps() throws Exception {
        synchronized (server) { // the campaign arrives after the screen has closed: nothing is kept or shown
            close(open());
        }
        // Letting the held-back answer come in after the close, the test confirms that no jump URL
        // was stored from it.
        settle();
        assertFalse(prefs(MAIN).contains("jumpUrl"));
        MainActivity a = open().get();
        // The test waits until the campaign image has loaded as a bitmap, so that the click acts
        // on a fully shown campaign.
        waitFor(() -> popup() != null && ((ImageView) popup().getContentView().findViewById(R.id.iv_pic)).getDrawable() instanceof BitmapDrawable);
        popup().getContentView().findViewById(R.id.iv_pic).performClick();
        // The stored jump URL opens page=uc, which the test observes as the self tab becoming
        // selected.
        waitFor(() -> "selfFragment".equals(((MainBottomLayout) a.findViewById(R.id.main_bottom_container)).getSelectedTabName()));
        assertNull(popup());
        assertTrue(bus.contains(66));
        SharedPreferences main = prefs(MAIN);
        assertTrue(main.getBoolean("hasShowUnRegPop", false) && main.getBoolean("isShow", false));
        assertEquals("paxklinkme://open?page=uc&jmpsrc=unreg", main.getString("jumpUrl", null));
        assertEquals(base() + "/img/campaign.png", main.getString("popupsImg", null));
    }

    @Test
    public void registeredPopupRowButtonJumpsRecordsAndCloses() throws Exception {
        server.signIn(app, "js-alice");
        ActivityController<MainActivity> c = open();
        // Event 58 followed by a resume leads to the registered-user popup being shown.
        send(58);
        settle();
        c.pause().resume();
        waitFor(() -> popup() != null);
        ListView list = popup().getContentView().findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        while (nextStarted() != null) ;
        // Row 1 is the second welfare item; its button opens the welfare wallet page and records
        // welfare_id=w2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_jump).performClick();
        assertEquals(base() + "/wallet/index.html?from=welfare", nextStarted().getStringExtra("param_url"));
        assertEquals(singletonList("REG_POP_UP_CLICK welfare_id=w2"), records("REG_POP_UP_CLICK"));
        assertNull(popup());
        assertTrue(prefs(MAIN).getBoolean("hasShowRegPop", false));
    }

    @Test
    public void validatedWifiBringsTheRewardPopupWhoseButtonJumps() throws Exception {
        server.signIn(app, "js-alice");
        // With window focus the reward arrives as a popup, whereas
        // rewardIsQueriedOncePerDayPerUser opens without focus and gets a separate screen.
        open().windowFocusChanged(true);
        settle();
        wifiConnected();
        netValidated();
        waitFor(() -> popup() != null);
        View reward = popup().getContentView();
        assertEquals("0.01", ((TextView) reward.findViewById(R.id.tv_reward_wifi)).getText().toString());
        // The last reward query time is kept per user id, here 10001, under this key.
        assertTrue(prefs(MAIN).getLong("key_record_wifi_reware_time10001", 0) > 0);
        while (nextStarted() != null) ;
        reward.findViewById(R.id.tv_get_reward).performClick();
        assertEquals(base() + "/wallet/index.html?from=reward", nextStarted().getStringExtra("param_url"));
        assertEquals(1, records("CLICK_REWARD_BUTTON").size());
        assertNull(popup());
    }

    @Test
    public void unreadMessagesShowTheSelfRedPointAndSignOutClearsTheUserData() throws Exception {
        server.signIn(app, "js-alice");
        // A session cookie is set so the sign-out step can be shown to remove it.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=js-alice");
        // The message preferences start non-empty so the test can check that sign-out empties
        // them.
        prefs(MSG).edit().putString("last", "m1").commit();
        MainActivity a = open().get();
        waitFor(() -> shown(a, R.id.iv_self_redpoint) == VISIBLE && prefs(SERVICE).getBoolean("msgRedPtWifi", false)
                && "0".equals(service("wallet_balance_status")));
        settle(); // both wallet queries of the opening screen have answered before the sign-out
        // Event 16 hides the self red point and event 15 shows it again.
        send(16);
        waitFor(() -> shown(a, R.id.iv_self_redpoint) != VISIBLE);
        send(15);
        waitFor(() -> shown(a, R.id.iv_self_redpoint) == VISIBLE);
        // The auth data is cleared before event 23, so the app handles a signed-out user: status
        // "-1", users flag "N", red-point flag removed, messages cleared and cookie gone.
        prefs(AUTH).edit().clear().commit();
        send(23);
        waitFor(() -> "-1".equals(service("wallet_balance_status")));
        assertEquals("N", service("wallet_SHDX_USERS"));
        assertFalse(prefs(SERVICE).contains("msgRedPtWifi"));
        assertTrue(prefs(MSG).getAll().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }

    // ---- rules ----

    @Test
    public void walletStatesFollowTheAccountTypeOnSignIn() throws Exception {
        MainActivity a = open().get();
        settle();
        server.signIn(app, "js-bob");
        // Event 0 after signing in makes the wallet reload for the new account. Bob gets the rate
        // text and status "1", and carol gets "-1" with only the icon shown.
        send(0);
        waitFor(() -> "3.85%".equals(text(a, R.id.tv_dynamic_wallet_fates)) && "1".equals(service("wallet_balance_status")));
        assertEquals(VISIBLE, shown(a, R.id.rl_wallet_rates));
        assertEquals("N", service("wallet_SHDX_USERS"));
        server.signIn(app, "js-carol");
        send(0);
        waitFor(() -> "-1".equals(service("wallet_balance_status")));
        assertEquals(INVISIBLE, shown(a, R.id.rl_wallet_rates));
        assertEquals(VISIBLE, shown(a, R.id.iv_wallet));
        // Event 62 swaps the money text to its earning variant.
        send(62);
        waitFor(() -> "去赚钱".equals(text(a, R.id.tv_money)) && shown(a, R.id.tv_money) == VISIBLE);
    }

    @Test
    public void signedOutWalletShowsTheRightsTextAndAsksForWifiOncePerDay() throws Exception {
        // WiFi is switched off so that the signed-out screen raises the sticky WiFi request, event
        // 59.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        ActivityController<MainActivity> first = open();
        MainActivity a = first.get();
        waitFor(() -> "开钱包 领权益".equals(text(a, R.id.tv_money)) && shown(a, R.id.tv_money) == VISIBLE);
        assertTrue(stickyIds().contains(59));
        send(62);
        // Advancing the main looper 1.6 s runs the delayed posts that follow event 62.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("去赚钱", text(a, R.id.tv_money));
        close(first);
        // Storing today's date under this key marks the WiFi request as already made today, so the
        // second screen raises no event 59.
        prefs(SERVICE).edit().putString("wifi_benefits_show", TimeUtil.getToday()).commit();
        MainActivity b = open().get();
        waitFor(() -> "开钱包 领权益".equals(text(b, R.id.tv_money)));
        assertFalse(stickyIds().contains(59));
    }

    @Test
    public void walletSwitchOffKeepsTheEntryHidden() throws Exception {
        server.setCms("wallet_switch", "0");
        ActivityController<MainActivity> c = open();
        // The test waits until the CMS values, including the wallet switch, are stored. The resume
        // after that makes the screen re-read them.
        waitFor(() -> prefs("com.sysaren.linkme.lib.biscms").contains("wallet"));
        settle();
        c.pause().resume();
        settle();
        assertEquals(INVISIBLE, shown(c.get(), R.id.custom_wallet_view));
    }

    @Test
    public void failedWalletQueriesShowTheRatesErrorLook() throws Exception {
        server.signIn(app, "js-alice");
        ActivityController<MainActivity> first = open();
        MainActivity a = first.get();
        waitFor(() -> "￥1288.66".equals(text(a, R.id.tv_dynamic_wallet_fates)));
        // The expired session makes the wallet query fail. The rates area hides while the icon
        // stays visible and the money text hides.
        prefs(AUTH).edit().putString("jsessionid", "js-expired").commit();
        send(0); // signed in with a session the server does not know: answered "401"
        waitFor(() -> shown(a, R.id.rl_wallet_rates) == INVISIBLE);
        assertEquals(VISIBLE, shown(a, R.id.iv_wallet));
        assertEquals(INVISIBLE, shown(a, R.id.tv_money));
        close(first);
        prefs(AUTH).edit().clear().commit();
        // With no session and no reachable backend, the entry still shows its icon but has no
        // rights text to display.
        server.stop(); // signed out, backend unreachable: no CMS rights text to show
        MainActivity b = open().get();
        waitFor(() -> shown(b, R.id.rl_wallet) == VISIBLE && shown(b, R.id.iv_wallet) == VISIBLE);
        assertEquals(VISIBLE, shown(b, R.id.custom_wallet_view));
        assertEquals(INVISIBLE, shown(b, R.id.tv_money));
    }

    @Test
    public void rewardIsQueriedOncePerDayPerUser() throws Exception {
        server.signIn(app, "js-alice");
        wifiConnected();
        ActivityController<MainActivity> first = open(); // no window focus: the reward comes as its own screen
        Intent[] reward = new Intent[1];
        // A one-element array lets the lambda store the intent it found. Started activities are
        // drained until the reward screen's intent appears.
        waitFor(() -> (reward[0] = nextStarted()) != null && WifiConnRewardActivity.class.getName().equals(reward[0].getComponent().getClassName()));
        // The reward screen is started from that intent and added to opened, so it is closed after
        // the test.
        opened.add(Robolectric.buildActivity(WifiConnRewardActivity.class, reward[0]).setup());
        close(first);
        open();
        settle();
        // The second screen on the same day makes no new reward request, so the server count stays
        // at 1 and nothing new is started.
        assertEquals(1, server.hits("/api/reward/connection"));
        assertNull(nextStarted());
        // Moving the stored time back exactly 86,400,000 ms, one day, allows the query again.
        prefs(MAIN).edit().putLong("key_record_wifi_reware_time10001", System.currentTimeMillis() - 86_400_000L).commit();
        server.reset(); // the server's day turns too
        open();
        waitFor(() -> started(WifiConnRewardActivity.class));
    }

    @Test
    public void rewardQueryIsAllowedAgainAfterAnError() throws Exception {
        server.signIn(app, "js-bob");
        wifiConnected();
        // With the server stopped, the first reward query fails. The two settle calls let that
        // failure finish before a server comes back.
        server.stop();
        open();
        settle();
        settle();
        // A new server replaces the stopped one in the shared field, so its hit count starts at
        // zero.
        server = BackendServer.start();
        send(0); // bob is not registered: signing in asks for the reward
        waitFor(() -> started(WifiConnRewardActivity.class));
        // One hit shows that the earlier failure did not block the later query.
        assertEquals(1, server.hits("/api/reward/connection"));
    }

    @Test
    public void theServerTakesOnlyTheSignatureOverTheValuesInTheirOrder() {
        // Signing with ssid and bssid swapped gets "400", and signing in the stated order gets
        // "200".
        assertEquals("400", conReward(true).code);
        assertEquals("200", conReward(false).code);
    }

    /** The reward query as MainModel makes it, signed over bssid, ssid, appid, nonce, timestamp (or ssid first). */
    private QueryUserConRewardResponse conReward(boolean swapped) {
        // The holder keeps the callback's response. The method returns null if exec returns before
        // the callback has run.
        QueryUserConRewardResponse[] out = new QueryUserConRewardResponse[1];
        QueryUserConRewardRequest r = new QueryUserConRewardRequest((status, response) -> out[0] = response);
        r.jsessionid = "js-alice";
        // The bssid and ssid travel Base64-encoded, and the signature is computed over these
        // encoded strings.
        r.bssid = Base64.getEncoder().encodeToString("02:11:22:33:44:55".getBytes());
        r.ssid = Base64.getEncoder().encodeToString("LinkMe-Free".getBytes());
        r.appid = "PSK";
        r.nonce = "n0nce123";
        r.timestamp = String.valueOf(System.currentTimeMillis());
        // The order is bssid, ssid, appid, nonce, timestamp; swapped exchanges only the first two.
        String[] values = {swapped ? r.ssid : r.bssid, swapped ? r.bssid : r.ssid, r.appid, r.nonce, r.timestamp};
        r.signature = ILibSecureContract.Factory.getSingleInstance().getSignature(ILibSecureContract.SingleKeyType.APP_NEW, values);
        r.exec();
        return out[0];
    }

    @Test
    public void redPointIsAskedAgainAfterTwoMinutesOrWhenNotShown() throws Exception {
        server.signIn(app, "js-alice");
        ActivityController<MainActivity> c = open();
        waitFor(() -> prefs(SERVICE).getBoolean("msgRedPtWifi", false));
        // This baseline count lets the later checks count only new unread queries.
        int asked = server.hits("/api/msg/unread");
        c.pause().resume();
        settle();
        // A resume within two minutes, with the point still shown, sends no new query.
        assertEquals(asked, server.hits("/api/msg/unread"));
        assertEquals(VISIBLE, shown(c.get(), R.id.iv_self_redpoint));
        // Putting the last show time 121 s back, just over two minutes, makes the next resume ask
        // again.
        prefs(SERVICE).edit().putLong("msgRedShowTime", System.currentTimeMillis() - 121_000L).commit();
        c.pause().resume();
        waitFor(() -> server.hits("/api/msg/unread") == asked + 1);
        // Clearing the shown flag makes the next resume ask again, even though the last show time
        // is recent.
        prefs(SERVICE).edit().putBoolean("msgRedPtWifi", false).commit();
        c.pause().resume();
        waitFor(() -> server.hits("/api/msg/unread") == asked + 2);
    }
}
