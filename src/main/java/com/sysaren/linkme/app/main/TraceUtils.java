/*
 * Static shortcuts that forward tracking events to the data recorder from the tracking library's
 * singleton. recordAction sends an empty message, and recordMultiKeyValue passes its varargs
 * through unchanged.
 */
package com.sysaren.linkme.app.main;

import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

public class TraceUtils {

    public static void record(DataRecordType.Actions action, String jsonTraceMsg) {
        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(action, jsonTraceMsg);
    }

    public static void recordAction(DataRecordType.Actions action) {
        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordAction(action, "");
    }


    public static void recordMultiKeyValue(DataRecordType.Actions action, String ...keyValues){
        ILibTrackingContract.Factory.getSingleInstance().getDataRecord().recordActionKeyValue(action, keyValues);
    }
}
