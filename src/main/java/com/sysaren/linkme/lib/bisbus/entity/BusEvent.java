package com.sysaren.linkme.lib.bisbus.entity;

import android.os.Bundle;

/**
 * An event on the app's bus: an id and optional extras.
 */
public class BusEvent {
    private final int id;
    private final Bundle bundle;

    public BusEvent(int id, Bundle bundle) {
        this.id = id;
        this.bundle = bundle;
    }

    public int getId() {
        return id;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
