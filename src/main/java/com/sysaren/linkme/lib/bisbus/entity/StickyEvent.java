package com.sysaren.linkme.lib.bisbus.entity;

import android.os.Bundle;

/**
 * A bus event that is also handed to later subscribers, until the sticky events are removed.
 */
public class StickyEvent extends BusEvent {

    public StickyEvent(int id, Bundle bundle) {
        super(id, bundle);
    }
}
