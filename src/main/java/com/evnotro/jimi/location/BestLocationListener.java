package com.evnotro.jimi.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimia.models.JimiAddress;

import java.util.List;
import java.util.Observable;

/**
 * Keeps the best fix the location providers give and hands each better one to its observers (the
 * argument of update is the Location).
 */
public class BestLocationListener extends Observable implements LocationListener {

    private static final String TAG = "BestLocationListener";

    /** A fix within this many meters is accurate enough. */
    private static final float ACCURATE_ENOUGH_METERS = 100f;
    /** A fix older than this is replaced by any newer one. */
    private static final long FRESH_MILLIS = 5 * 60 * 1000L;

    private Location lastLocation;

    public BestLocationListener(Context context) {
        super();
    }

    public static boolean isAccurateEnough(Location location) {
        return location != null && location.hasAccuracy()
                && location.getAccuracy() <= ACCURATE_ENOUGH_METERS
                && System.currentTimeMillis() - location.getTime() <= FRESH_MILLIS;
    }

    /**
     * Takes the providers' last fixes, then asks the enabled providers for updates (GPS only when
     * gps is true). Updates arrive on the main thread, so a task that waits for them on another
     * thread is woken.
     */
    public void register(LocationManager locationManager, boolean gps) {
        updateLastKnownLocation(locationManager);
        List<String> providers = locationManager.getProviders(true);
        for (String provider : providers) {
            if (LocationManager.NETWORK_PROVIDER.equals(provider)
                    || (gps && LocationManager.GPS_PROVIDER.equals(provider))) {
                Logger.geo().d(TAG, "注册位置更新：" + provider);
                locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
            }
        }
    }

    public void unregister(LocationManager locationManager) {
        locationManager.removeUpdates(this);
    }

    public void updateLastKnownLocation(LocationManager locationManager) {
        for (String provider : locationManager.getProviders(true)) {
            updateLocation(locationManager.getLastKnownLocation(provider));
        }
    }

    public synchronized Location getLastKnownLocation() {
        return lastLocation;
    }

    public synchronized void clearLastKnownLocation() {
        lastLocation = null;
    }

    /**
     * The address of the last fix (its coordinates), or null without one.
     */
    public synchronized JimiAddress getJimiAddress() {
        if (lastLocation == null) {
            return null;
        }
        JimiAddress address = new JimiAddress();
        address.setLatitude(lastLocation.getLatitude());
        address.setLongitude(lastLocation.getLongitude());
        return address;
    }

    /**
     * A fix replaces the kept one when that one has gone stale, or when it is more accurate, or as
     * accurate and newer; the observers get it then.
     */
    private void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        synchronized (this) {
            if (lastLocation != null && !isBetter(location, lastLocation)) {
                return;
            }
            lastLocation = location;
            setChanged();
        }
        notifyObservers(location);
    }

    private static boolean isBetter(Location location, Location current) {
        long newer = location.getTime() - current.getTime();
        if (newer > FRESH_MILLIS) {
            return true;
        }
        if (newer < -FRESH_MILLIS) {
            return false;
        }
        float accuracy = location.hasAccuracy() ? location.getAccuracy() : Float.MAX_VALUE;
        float currentAccuracy = current.hasAccuracy() ? current.getAccuracy() : Float.MAX_VALUE;
        return accuracy < currentAccuracy || (accuracy == currentAccuracy && newer > 0);
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
