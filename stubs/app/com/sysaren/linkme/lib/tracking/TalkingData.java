// Stand-in for the TalkingData analytics SDK wrapper of lib.tracking: logs and keeps its events.
package com.sysaren.linkme.lib.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.sysaren.linkme.immutable.log.Lg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingData {

    private volatile String appId;
    private volatile String channel;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public void init(Context context, String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        Lg.d("TalkingData init appId=" + appId + " channel=" + channel);
    }

    /** Keeps eventId + " " + label + " " + the values joined by "$". */
    public void onCioEvent(Context context, String eventId, String label, String... values) {
        String event = eventId + " " + label + " " + TextUtils.join("$", values);
        Lg.d("TalkingData event " + event);
        events.add(event);
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getEvents() {
        return events;
    }
}
