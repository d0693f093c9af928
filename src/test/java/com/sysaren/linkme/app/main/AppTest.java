package com.sysaren.linkme.app.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.server.BackendServer;
import com.sysaren.linkme.volley.ImageCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in, records and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;
    protected Application app;
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        records().clear();
        ILibBisBusContract.Factory.getSingleInstance().removeAllStickyEvents();
        dropImageLoader();
    }

    /**
     * Volley's image loader outlives a test: a reply batch it posted to the main looper of another
     * test is lost with that looper and would hold back the first image of each url afterwards.
     */
    private static void dropImageLoader() throws Exception {
        Field instance = ImageCacheManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** What the analytics stand-in was given, one "ACTION details" line a record. */
    protected static List<String> records() {
        return ILibTrackingContract.Factory.getSingleInstance().getDataRecord().getRecords();
    }

    protected static List<String> records(String action) {
        List<String> found = new ArrayList<>();
        synchronized (records()) {
            for (String record : records()) {
                if (record.equals(action) || record.startsWith(action + " ")) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /** Runs the main looper, letting the clock move on, until the condition holds (at most 5 s real time). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Lets replies arrive for a while (real and looper time) when nothing is expected to change. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected ActivityController<MainActivity> openMain(Intent intent) {
        opened.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return opened.get(opened.size() - 1);
    }

    protected MainActivity startMain(Intent intent) {
        return openMain(intent).get();
    }

    /** Screens started by startMain end with the test, so later tests' events reach none of them. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<MainActivity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        settle();
        Schedulers.reset(); // and so do the timers it left, such as a service's next suggestion request
    }

    protected MainActivity startMain() {
        return startMain(new Intent(app, MainActivity.class));
    }
}
