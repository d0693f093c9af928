/*
 * Robolectric tests that drive the app's start-up and the main screen, then check what reached the
 * tracking request list, the CMS-fed settings, the bus, toasts, started services and location
 * listeners. Before each test a subscriber copies every bus event into a list, and after the test
 * it is removed. The checks in each test filter that list by event id. Values meant to be read at
 * start-up go through keepCms first, so they are already fetched and stored when app.onCreate or
 * the activity runs. The uploads list is cleared before a start so that only that start's requests
 * are counted.
 */
package com.sysaren.linkme.app.main;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.networkbench.agent.impl.NBSAppAgent;
import com.sysaren.linkme.app.main.notification.NotifyService;
import com.sysaren.linkme.immutable.Environment;
import com.sysaren.linkme.immutable.SPRecord;
import com.sysaren.linkme.lib.background.UniversalService;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.bistracking.ILibBisTrackingContract;
import com.sysaren.linkme.lib.biswifi.ILibBisWifiContract;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.widget.activity.BackAvailable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, the main screen, its tabs, back and background. */
public class StartAndNavigationTest extends AppTest {
    /**
     * A copy-on-write list lets bus(int) iterate while the subscriber may still be adding events,
     * without a ConcurrentModificationException.
     */
    private final List<BusEvent> bus = new CopyOnWriteArrayList<>();
    private Subscription busSubscription;

    @Before
    public void listenToBus() {
        // The bus is a shared single instance, so subscribing here catches every event the test
        // triggers, including those from activity start-up.
        busSubscription = ILibBisBusContract.Factory.getSingleInstance().toObservable().subscribe(bus::add);
    }

    @After
    public void stopListening() {
        // Without this the singleton bus would keep feeding this test's list after the test ends.
        busSubscription.unsubscribe();
    }

    @Test
    public void appStartSetsUpTheLibrariesForTheSignedInUser() throws Exception {
        server.signIn(app, "js-alice");
        server.setCms("common_pad", "0");
        // Unlike setCms above, keepCms waits until the app's CMS client has loaded the value, so
        // onCreate reads 30 and not a default.
        keepCms("ting_yun_sample", "30");
        ILibTrackingContract tracking = ILibTrackingContract.Factory.getSingleInstance();
        tracking.getTalkingData().init(app, null, null); // forget the start made before the test
        tracking.getZhuGeRecord().init(app, null, null, null);
        // The returned list is the tracking library's own request list, emptied here, so it fills
        // as onCreate runs.
        List<String> uploads = uploads();

        app.onCreate();

        // Both requests are expected in this order; "10001" is the uid for the signed-in session,
        // matching the data record uid checked next.
        assertEquals(Arrays.asList("startUploadUserInfo 10001", "startDataRecordUpload"), uploads);
        assertEquals("10001", tracking.getDataRecord().getUid());
        ILibBisWifiContract wifi = ILibBisWifiContract.Factory.getSingleInstance();
        assertEquals(2, wifi.getSetting("env"));
        assertEquals(false, wifi.getSetting("SupportTelecom3A")); // wifi_dianxin_aaa "0"
        assertEquals("js-alice", wifi.getSetting("UserSessionId"));
        assertNull(tracking.getTalkingData().getAppId()); // common_pad "0"
        assertEquals(Environment.get("zhuge.uploadUrl"), tracking.getZhuGeRecord().getUploadUrl());
        assertEquals(30, NBSAppAgent.getSampleRatio());
        // The agent is identified by a user-derived value when signed in, while the signed-out
        // test below expects the device id.
        assertEquals("open-alice", NBSAppAgent.getUserIdentifier());
    }

    @Test
    public void signedOutStartUsesTheDeviceIdAndOtherProcessesOnlyStartTheAgent() throws Exception {
        // A known ANDROID_ID is set so that the signed-out start has a device id the test can
        // compare.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        List<String> uploads = uploads();
        app.onCreate();
        // With no user signed in, the user-info upload is absent and only the data-record upload
        // starts.
        assertEquals(Collections.singletonList("startDataRecordUpload"), uploads);
        assertEquals("device-42", NBSAppAgent.getUserIdentifier());

        keepCms("ting_yun_sample", "70");
        // The process name is changed to the ":push" process so that the next onCreate runs as a
        // secondary process, with the importance set to foreground.
        setProcess(app.getPackageName() + ":push", RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // The first start's request is dropped, so that isEmpty below covers only the push-process
        // start.
        uploads.clear();
        app.onCreate();
        // The secondary process still applies the newly kept sample value of 70, but it starts no
        // uploads.
        assertEquals(70, NBSAppAgent.getSampleRatio());
        assertTrue(uploads.isEmpty());
    }

    @Test
    public void sampleRateIsKeptFrom0To100ElseIs50() throws Exception {
        // Each row holds {stored value, expected ratio}. The bounds 0 and 100 are kept as they
        // are, while 101, -1 and "abc" all fall back to 50.
        String[][] cases = {{"0", "0"}, {"100", "100"}, {"101", "50"}, {"-1", "50"}, {"abc", "50"}};
        for (String[] c : cases) {
            keepCms("ting_yun_sample", c[0]);
            app.onCreate();
            // The stored value is the assertion message, so a failing row names itself.
            assertEquals(c[0], Integer.parseInt(c[1]), NBSAppAgent.getSampleRatio());
        }
    }

    @Test
    public void mainScreenOpensWithTheKeptFlowTabAndStartsItsWork() throws Exception {
        keepCms("paf_tab_switch", "1");
        // The statistic id and skip flag are stored before start-up, so the launch can report the
        // skip and then remove the flag.
        app.getSharedPreferences(SPRecord.FILE, Context.MODE_PRIVATE).edit().putString("statisticId", "ad-9").putBoolean("skipAd", true).commit();
        MainActivity activity = startMain();
        MainBottomLayout bottom = activity.findViewById(R.id.main_bottom_container);
        String[] tabs = {"wifiFragment", "flowFragment", "serviceFragment", "selfFragment"};
        for (int i = 0; i < tabs.length; i++) {
            // The tags fix the tab order: wifi, flow, service, self.
            assertEquals(tabs[i], bottom.getChildAt(i).getTag());
        }
        assertTrue(bottom.findViewWithTag("wifiFragment").isActivated());
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("wifiFragment");
        assertEquals("w", ((TextView) page.getView()).getText().toString());
        assertEquals(1, records("COMMON_APP_STARTS").size());
        assertEquals(Collections.singletonList("AD_SHOW_SKIP_LAUNCH statisticId=ad-9"), records("AD_SHOW_SKIP_LAUNCH"));
        // The launch consumes the skip flag after reporting it under the stored statistic id
        // "ad-9".
        assertFalse(app.getSharedPreferences(SPRecord.FILE, Context.MODE_PRIVATE).contains("skipAd"));
        assertEquals(1, records("PUSH_PERMISSION_SWITCH").size());
        // The app-info update is recorded asynchronously, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> !records("APP_INFO_UPDATE").isEmpty());
        // getNextStartedService pops services in start order, so UniversalService must have
        // started before NotifyService.
        assertEquals(UniversalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(locationListeners().isEmpty());
    }

    @Test
    public void tabClicksSelectRecordAndSaveTheTab() throws Exception {
        // The controller is kept so that the same activity can be recreated later in this test.
        ActivityController<MainActivity> controller = openMain(new Intent(app, MainActivity.class));
        MainActivity activity = controller.get();
        // A stored news channel is placed where a repeat tap on the service tab reads it.
        app.getSharedPreferences("com.sysaren.linkme.app.service", Context.MODE_PRIVATE).edit().putString("srv_cur_news_tab", "news-3").commit();
        MainBottomLayout bottom = activity.findViewById(R.id.main_bottom_container);
        bottom.findViewWithTag("selfFragment").performClick();
        assertTrue(bottom.findViewWithTag("selfFragment").isActivated());
        assertEquals(1, records("COMMON_CLICK_SELF_TAB").size());
        // The self tab is saved as "user", and the service tab is saved as "service" below.
        assertEquals("user", app.getSharedPreferences("current_tab", Context.MODE_PRIVATE).getString("tab", null));

        bottom.findViewWithTag("serviceFragment").performClick();
        assertEquals("serviceFragment", bottom.getSelectedTabName());
        assertTrue(records("ENTER_SRV_CHANNEL").get(0).contains("\"pagesrc\":\"clk\""));
        assertEquals("service", app.getSharedPreferences("current_tab", Context.MODE_PRIVATE).getString("tab", null));
        // The first tap only selects the service tab. The tap after it, on the already-selected
        // tab, sends event 20 carrying the stored channel "news-3".
        assertTrue(bus(20).isEmpty());
        bottom.findViewWithTag("serviceFragment").performClick();
        assertEquals("news-3", bus(20).get(0).getBundle().getString("channel"));

        // Recreated (e.g. rotated): the tab shows the page the fragment manager restored, not a second one.
        Bundle kept = new Bundle();
        kept.putString("page", "restored");
        // The main looper is idled so that pending fragment transactions finish before the
        // existing fragment is marked.
        shadowOf(Looper.getMainLooper()).idle();
        // The marker argument goes onto the live fragment, so a recreated screen can only show it
        // if the fragment manager restored this instance.
        activity.getSupportFragmentManager().findFragmentByTag("selfFragment").setArguments(kept);
        MainActivity again = controller.recreate().get();
        again.findViewById(R.id.main_bottom_container).findViewWithTag("selfFragment").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment self = again.getSupportFragmentManager().findFragmentByTag("selfFragment");
        assertTrue(self.isVisible());
        assertEquals("restored", self.getArguments().getString("page"));
    }

    @Test
    public void backIsKeptByAPageElseFirstToastsThenLeaves() throws Exception {
        MainActivity activity = startMain();
        // BackPage consumes back, so the activity must hand the press to it and do nothing itself.
        Fragment page = new BackPage();
        activity.getSupportFragmentManager().beginTransaction().add(page, "back").commitNow();
        activity.onBackPressed();
        assertEquals(0, ShadowToast.shownToastCount());
        // A consumed back press shows no toast and sends no event 45.
        assertTrue(bus(45).isEmpty());

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // With no page consuming back, the first press shows the exit toast, sends event 45 and
        // stops location updates, but does not finish.
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bus(45).size());
        assertTrue(locationListeners().isEmpty());
        assertFalse(activity.isFinishing());
        // The second press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundAndForegroundAreToldAndTheBroadcastMovesLocation() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The process is reported as cached before stopping, so going to the background raises
        // exactly one event 2.
        setProcess(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED);
        main.pause().stop();
        assertEquals(1, bus(2).size());
        setProcess(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        main.start().resume();
        assertTrue(bus(3).isEmpty()); // within a second of the last report
        // After waiting past the one-second window, a pause and resume reports the foreground with
        // a single event 3.
        Thread.sleep(1100);
        main.pause().resume();
        assertEquals(1, bus(3).size());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // The local broadcast switches location off for true and back on for false, and records a
        // matching event each time.
        broadcasts.sendBroadcast(new Intent("isRunInBackground").putExtra("isRunInBackground", true));
        waitFor(() -> !records("SYSTEM_RUN_BACKGROUND").isEmpty());
        assertTrue(locationListeners().isEmpty());
        broadcasts.sendBroadcast(new Intent("isRunInBackground").putExtra("isRunInBackground", false));
        waitFor(() -> !records("SYSTEM_BACK_APP").isEmpty());
        assertFalse(locationListeners().isEmpty());
    }

    /**
     * A public static fragment with a no-argument constructor lets the fragment manager re-create
     * it. onBackPressed returning true consumes every back press.
     */
    public static class BackPage extends Fragment implements BackAvailable {
        @Override
        public boolean onBackPressed() {
            return true;
        }
    }

    /** Sets a CMS value on the server and lets the app's CMS client fetch and keep it. */
    private void keepCms(String column, String value) throws Exception {
        server.setCms(column, value);
        AtomicInteger loaded = new AtomicInteger();
        // The counter rises whether or not ok is true, so a failed load also ends the wait and
        // does not hang it.
        ILibBisCmsContract.Factory.getSingleInstance().loadFlow(ok -> loaded.incrementAndGet());
        ILibBisCmsContract.Factory.getSingleInstance().loadCommon(ok -> loaded.incrementAndGet());
        waitFor(() -> loaded.get() == 2);
    }

    /**
     * Callers depend on getting the library's live list back, not a copy, so requests made after
     * this call still show up in it.
     */
    private static List<String> uploads() {
        List<String> uploads = ILibBisTrackingContract.Factory.getSingleInstance().getRequests();
        uploads.clear();
        return uploads;
    }

    private void setProcess(String name, int importance) {
        // The entry uses this process's pid and the package name, so that the app's own process
        // lookups find it.
        RunningAppProcessInfo info = new RunningAppProcessInfo(name, Process.myPid(), new String[]{app.getPackageName()});
        info.importance = importance;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow then reports this one process as the only running one, replacing any earlier
        // entry.
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    private List<LocationListener> locationListeners() {
        // The shadow's list of registered update listeners; empty means the app has stopped asking
        // for location.
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
    }

    /**
     * Returns a fresh list of collected events with the given id, in arrival order, so events that
     * arrive later do not change a list already returned.
     */
    private List<BusEvent> bus(int id) {
        List<BusEvent> found = new ArrayList<>();
        for (BusEvent event : bus) {
            if (event.getId() == id) {
                found.add(event);
            }
        }
        return found;
    }
}
