/*
 * Checks how MainActivity picks its tab and follow-up from links, and how BridgeActivity routes
 * push links. MainActivity links arrive as the small-query extra at start or through newIntent, as
 * plain ACTION_VIEW data, or as an SDK link wrapped in openurl that opens a web page after a
 * delay. BridgeActivity routes its push link and then finishes. Results are read through
 * selectedTab and through the application shadow's queue of started intents. sdkLink and bridge
 * build the two wrapped link forms the last two tests use.
 */
package com.sysaren.linkme.app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.sysaren.linkme.immutable.SPRecord;
import com.sysaren.linkme.lib.biscms.ILibBisCmsContract;
import com.sysaren.linkme.lib.biswebview.ActionItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links into the main screen: tab links, the deep-link SDK and the push bridge. */
public class DeepLinkTest extends AppTest {

    @Test
    public void linksSelectTheirTabAndFlowFallsBackToWifiWhileItsTabIsOff() throws Exception {
        ILibBisCmsContract cms = ILibBisCmsContract.Factory.getSingleInstance();
        // The load callback is ignored; waitFor polls the loaded value instead.
        cms.loadFlow(ok -> { });
        waitFor(() -> "1".equals(cms.getStringItem("paf_tab_switch"))); // the flow tab is on at start
        Intent start = new Intent(app, MainActivity.class).putExtra("small-query", "paxklinkme://open?page=uc");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        assertEquals("selfFragment", selectedTab(main.get()));
        // Finding the flow tab by tag in the bottom bar shows it was built while the switch was
        // on.
        assertNotNull(main.get().findViewById(R.id.main_bottom_container).findViewWithTag("flowFragment"));

        // a later link from the host reaches the running screen as a new intent
        main.newIntent(new Intent(app, MainActivity.class).putExtra("small-query", "paxklinkme://open?page=service&jmpsrc=b"));
        assertEquals("serviceFragment", selectedTab(main.get()));
        // The first ENTER_SRV_CHANNEL record must carry pagesrc jmp and the link's jmpsrc value b.
        // The record itself is the assertion message, so a failure shows it.
        String entry = records("ENTER_SRV_CHANNEL").get(0);
        assertTrue(entry, entry.contains("\"pagesrc\":\"jmp\"") && entry.contains("\"jmpsrc\":\"b\""));

        server.setCms("paf_tab_switch", "0"); // and switched off while the screen runs
        cms.loadFlow(ok -> { });
        waitFor(() -> "0".equals(cms.getStringItem("paf_tab_switch")));
        // With the switch now 0, a flow link selects wifiFragment instead. This link comes as
        // intent data rather than as small-query.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("paxklinkme://open?page=flow")));
        assertEquals("wifiFragment", selectedTab(main.get()));
    }

    @Test
    public void sdkLinksOpenWebPagesAfter200msElseJumpToThePage() throws Exception {
        // commit writes synchronously, so the cache switch is stored before startMain.
        app.getSharedPreferences(SPRecord.FILE, Context.MODE_PRIVATE).edit().putBoolean(SPRecord.KEY_MW_CACHE_SWITCH, true).commit();
        long start = SystemClock.uptimeMillis();
        MainActivity main = startMain(sdkLink("https://wallet.example/home"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Uptime is taken before startMain, so at least 200 ms of looper clock must pass before
        // the web page starts. waitFor advances the clock 50 ms a round.
        assertTrue(SystemClock.uptimeMillis() - start >= 200);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionItemActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://wallet.example/home", web.getStringExtra("param_url"));

        // onNewIntent is called on the activity directly rather than through a controller.
        main.onNewIntent(sdkLink("paxklinkme://open?page=service")); // a later link at the running screen
        settle();
        assertEquals("serviceFragment", selectedTab(main));
        // A link that is not a web page selects its tab and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pushBridgeOpensWebLinksInTheWebPageAndOthersInTheMainScreen() {
        // The bridge must already be finishing after create. A push link whose url parameter is a
        // web address opens ActionItemActivity with that address decoded.
        assertTrue(bridge("linkme_push://msg?url=" + Uri.encode("https://news.example/a?id=7")).isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActionItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example/a?id=7", next.getStringExtra("param_url"));

        // A non-web url parameter is handed to MainActivity as its intent data.
        assertTrue(bridge("linkme_push://msg?url=" + Uri.encode("paxklinkme://open?page=service")).isFinishing());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("paxklinkme://open?page=service"), next.getData());

        // A link not in the push form starts nothing, but the bridge still finishes.
        assertTrue(bridge("https://news.example/a").isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The host's start of the main screen with an SDK link whose PALMActivityKey link carries url. */
    private Intent sdkLink(String url) {
        // The target is encoded twice: once inside the PALMActivityKey link and again when that
        // link becomes openurl, so each layer decodes one level.
        String link = "https://mlink.example/PALMActivityKey?url=" + Uri.encode(url);
        return new Intent(app, MainActivity.class)
                .putExtra("small-query", "paxklinkme://open?page=wifi&openurl=" + Uri.encode(link));
    }

    private BridgeActivity bridge(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Only create() is run, so the assertions rely on finish having been requested by then.
        return Robolectric.buildActivity(BridgeActivity.class, intent).create().get();
    }

    private static String selectedTab(MainActivity activity) {
        return ((MainBottomLayout) activity.findViewById(R.id.main_bottom_container)).getSelectedTabName();
    }
}
