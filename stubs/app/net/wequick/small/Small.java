// Stand-in for the plug-in host "Small" (net.wequick.small.Small), which cannot be had here: only
// the members this bundle calls. The other bundles' tab pages are plain placeholder fragments.
package net.wequick.small;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysaren.linkme.immutable.log.Lg;

import java.lang.reflect.Method;

public final class Small {

    private static Method sCurrentApplication;

    /**
     * The running Application, from ActivityThread.currentApplication(). Only the reflected method
     * is cached: the Application itself is asked for on every call (a test run makes a new one per
     * test), null when there is none.
     */
    public static Context getContext() {
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Context) sCurrentApplication.invoke(null);
        } catch (Exception e) {
            Lg.e("Small.getContext", e);
            return null;
        }
    }

    /** The uri the activity was opened with: its intent's String extra "small-query", or null. */
    public static Uri getUri(Activity activity) {
        String query = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("small-query");
        return TextUtils.isEmpty(query) ? null : Uri.parse(query);
    }

    /** For "fragment-v4": a placeholder page standing for the bundle at uri; other types: null. */
    public static Object createObject(String type, String uri, Context context) {
        if (!"fragment-v4".equals(type)) {
            return null;
        }
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        fragment.setArguments(args);
        return fragment;
    }

    /** Placeholder for another bundle's page: a TextView showing the bundle's uri. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(getArguments() == null ? "" : getArguments().getString("uri"));
            return view;
        }
    }
}
