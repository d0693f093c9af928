/*
 * Logs each activity lifecycle callback, counts started minus stopped activities, and posts bus
 * events when the app moves between background and foreground. onActivityStopped asks AppUtil
 * whether the app is now in the background; if so, it sends event 2 and sets a flag.
 * onActivityResumed sends event 3 only while that flag is set. Both reports share mReportTime, so
 * a report within 1000 ms of the previous one is skipped.
 */
package com.sysaren.linkme.app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.AppUtil;
import com.sysaren.linkme.lib.bisbus.ILibBisBusContract;
import com.sysaren.linkme.lib.bisbus.entity.BusEvent;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped activities. It is only logged here and returned by
     * getForegroundActivityAmount; it plays no part in deciding background state.
     */
    private int foregroundActivityAmount = 0;
    private boolean isApplicationRunInBackground = false;
    /**
     * Time in ms of the last report in either direction, so the 1000 ms window also suppresses a
     * quick switch back.
     */
    private volatile long mReportTime = 0L;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Lg.i(activity + " onCreate has savedInstanceState " + (savedInstanceState != null));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Lg.i(activity + " onStart");
        foregroundActivityAmount++;
        Lg.d("foregroundActivityAmount:" + foregroundActivityAmount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Lg.i(activity + " onResume");
        if (isApplicationRunInBackground) {
            // A resume less than 1000 ms after the last report leaves the flag set, so a later
            // resume can still send the foreground event.
            if (System.currentTimeMillis() - mReportTime > 1000) {
                mReportTime = System.currentTimeMillis();
                isApplicationRunInBackground = false;
                // 3: app switched to foreground
                ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(3, null));
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Lg.i(activity + " onPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Lg.i(activity + " onStop");
        foregroundActivityAmount--;
        Lg.d("foregroundActivityAmount:" + foregroundActivityAmount);
        if (AppUtil.isRunInBackground(activity.getApplicationContext())) {
            // If this window skips the report, the flag stays false and the next resume sends no
            // foreground event.
            if (System.currentTimeMillis() - mReportTime > 1000) {
                mReportTime = System.currentTimeMillis();
                isApplicationRunInBackground = true;
                // 2: app switched to background
                ILibBisBusContract.Factory.getSingleInstance().send(new BusEvent(2, null));
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Lg.i(activity + " onSaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Lg.i(activity + " onDestroy");
    }

    public int getForegroundActivityAmount() {
        return this.foregroundActivityAmount;
    }
}
