// Stand-in for the location library's implementation (see ILibLocationContract).
package com.sysaren.linkme.lib.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.lib.location.entity.Location;

import net.wequick.small.Small;

class LibLocation implements ILibLocationContract {

    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private volatile LocationManager manager;
    private volatile android.location.Location lastFix;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            lastFix = location;
        }
    };

    @Override
    public void init(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        lastFix = null;
    }

    private LocationManager manager() {
        if (manager == null) {
            init(Small.getContext());
        }
        return manager;
    }

    @Override
    public void requestLocationUpdate() {
        LocationManager lm = manager();
        for (String provider : PROVIDERS) {
            if (lm.getAllProviders().contains(provider)) {
                try {
                    lm.requestLocationUpdates(provider, 60_000L, 0f, listener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    Lg.e("requestLocationUpdates " + provider, e);
                }
            }
        }
    }

    @Override
    public void removeLocationUpdate() {
        if (manager != null) {
            manager.removeUpdates(listener);
        }
    }

    @Override
    public Location getCurrentLocation() {
        android.location.Location fix = lastFix;
        if (fix == null) {
            LocationManager lm = manager();
            for (String provider : lm.getAllProviders()) {
                try {
                    android.location.Location known = lm.getLastKnownLocation(provider);
                    if (known != null && (fix == null || known.getTime() > fix.getTime())) {
                        fix = known;
                    }
                } catch (SecurityException e) {
                    Lg.e("getLastKnownLocation " + provider, e);
                }
            }
        }
        return fix == null ? null : new Location(String.valueOf(fix.getLatitude()), String.valueOf(fix.getLongitude()));
    }
}
