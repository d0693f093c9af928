// Stand-in for the location library (lib.location), another part of the app, here over Android's
// LocationManager.
package com.sysaren.linkme.lib.location;

import android.content.Context;

import com.sysaren.linkme.lib.location.entity.Location;

public interface ILibLocationContract {

    void init(Context context);

    /** Asks the network and GPS providers (those that exist) for updates. */
    void requestLocationUpdate();

    void removeLocationUpdate();

    /** The last fix received, else the newest last known location; null when there is none. */
    Location getCurrentLocation();

    class Factory {
        private static final ILibLocationContract INSTANCE = new LibLocation();

        public static ILibLocationContract getInstance() {
            return INSTANCE;
        }
    }
}
