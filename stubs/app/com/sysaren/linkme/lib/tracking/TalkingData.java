// Stand-in for the TalkingData analytics SDK wrapper of lib.tracking: logs its events.
package com.sysaren.linkme.lib.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;

public class TalkingData {

    private volatile String appId;

    public void init(Context context, String appId, String channel) {
        this.appId = appId;
        Lg.d("TalkingData init appId=" + appId + " channel=" + channel);
    }

    /** Logs eventId, label and the values joined by "$". */
    public void onCioEvent(Context context, String eventId, String label, String... values) {
        Lg.d("TalkingData event " + eventId + " " + label + " " + TextUtils.join("$", values));
    }

    public String getAppId() {
        return appId;
    }
}
