/*
 * Boots MainActivity under Robolectric against a started BackendServer, optionally signed in first
 * and opened on a link, then pumps the main looper for a while. It then prints what the screen
 * holds: the bottom tabs and the selected one, the wallet entry, any extra window roots, the
 * activities the app started, and a PNG of the decor view. start() keeps a fixed order: sign-in
 * before the activity is built, the link on the intent before setup, and looper pumping before
 * anything is read. texts() flattens a view tree into bracketed visible text, and windowRoots()
 * reads the window manager's list of root views by reflection.
 */
package com.sysaren.linkme.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysaren.linkme.app.main.MainActivity;
import com.sysaren.linkme.app.main.MainBottomLayout;
import com.sysaren.linkme.app.main.R;
import com.sysaren.linkme.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric, its host, against the backend
 * stand-in and prints what the main screen shows. Not part of the test run; it asserts nothing.
 * Options (system properties): -Dlink=deep link for MainActivity's intent, -Duser=a server user's
 * jsessionid (signed in as the login screen would), -Dseconds=how long the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started first because both signIn and the screen's requests go through it.
        BackendServer server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String user = System.getProperty("user", "");
        // The default empty property leaves the app signed out, and the printed heading below
        // makes the same choice.
        if (!user.isEmpty()) {
            server.signIn(app, user);
        }
        Intent intent = new Intent(app, MainActivity.class);
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent.setData(Uri.parse(link));
        }
        // setup() takes the activity through create, start and resume, so the screen is laid out
        // before the looper runs.
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Each second is ten rounds of 100 ms real sleep plus 300 ms of looper time. The default 5
        // gives 50 rounds: about 5 s real and 15 s of looper clock. A non-numeric property makes
        // parseInt throw.
        int seconds = Integer.parseInt(System.getProperty("seconds", "5"));
        for (int i = 0; i < seconds * 10; i++) { // replies arrive on io threads and post to the main looper
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }

        System.out.println("== Main screen" + (user.isEmpty() ? " (signed out)" : " (signed in as " + user + ")"));
        MainBottomLayout bottom = activity.findViewById(R.id.main_bottom_container);
        StringBuilder tabs = new StringBuilder();
        // Each child of the bottom layout is one tab; the tabs are joined as "[a] | [b]", with no
        // separator before the first.
        for (int i = 0; i < bottom.getChildCount(); i++) {
            tabs.append(i == 0 ? "" : " | ").append(texts(bottom.getChildAt(i)));
        }
        System.out.println("tabs: " + tabs + "; selected: " + bottom.getSelectedTabName());
        View wallet = activity.findViewById(R.id.custom_wallet_view);
        System.out.println("wallet entry: " + (wallet.getVisibility() == View.VISIBLE
                ? "shown, " + texts(wallet) : "hidden"));
        // Any root other than this activity's decor view belongs to another window shown over the
        // screen.
        for (View root : windowRoots()) {
            if (root != activity.getWindow().getDecorView()) {
                System.out.println("window on top: " + root.getClass().getSimpleName() + " " + texts(root));
            }
        }
        Intent started;
        // getNextStartedActivity removes each intent as it reads it, so the loop drains the queue
        // and prints each started intent once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started activity: " + started.getComponent().getClassName() + " " + started.getExtras());
        }
        // Drawing or writing can fail where native graphics or the folder are unavailable. Any
        // Throwable is caught, so the text report above still stands and only the screen line
        // changes.
        try {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // A relative path under the working directory's target folder; if that folder is
            // missing, FileOutputStream throws and the catch reports it.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("screen: not drawn here (" + e + ")");
        }
    }

    /**
     * A hidden view yields nothing, children included. A TextView yields its text in brackets, or
     * nothing when empty. A group concatenates its children depth-first, so a visible layout
     * holding texts "Home" and "" gives "[Home]".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : "[" + text + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Reads WindowManagerGlobal's private mViews field, the root view of each attached window, and
     * returns that list object itself.
     */
    @SuppressWarnings("unchecked")
    private static List<View> windowRoots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<View>) views.get(instance);
    }
}
