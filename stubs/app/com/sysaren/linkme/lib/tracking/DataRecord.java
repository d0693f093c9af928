// Stand-in for the analytics library's behaviour recorder: records are logged and kept in memory.
package com.sysaren.linkme.lib.tracking;

import android.content.Context;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataRecord {

    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private volatile String uid;

    public void init(Context context) {
        Lg.d("DataRecord init " + context.getPackageName());
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Keeps ACTION_NAME + " " + msg. */
    public void recordAction(DataRecordType.Actions action, String msg) {
        String record = action.name() + " " + msg;
        Lg.d("record uid=" + uid + " " + record);
        records.add(record);
    }

    /** Keeps ACTION_NAME + " " + the pairs as key=value joined by spaces. */
    public void recordActionKeyValue(DataRecordType.Actions action, String... keyValues) {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) {
                msg.append(' ');
            }
            msg.append(keyValues[i]).append('=').append(i + 1 < keyValues.length ? keyValues[i + 1] : "");
        }
        recordAction(action, msg.toString());
    }

    /** The records kept so far, oldest first (a synchronized list). */
    public List<String> getRecords() {
        return records;
    }
}
