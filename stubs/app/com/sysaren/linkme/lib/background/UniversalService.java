// Stand-in for another part's background service (lib.background.UniversalService): a plain
// Service that does no work here.
package com.sysaren.linkme.lib.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UniversalService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
