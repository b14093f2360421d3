/*
 * Tests the app's location tracking against Robolectric's LocationManager shadow, with no server.
 * Providers are switched on or off, fixes are fed with simulateLocation, and the main looper is
 * idled so they reach the app. One observer collects every fix handed to it, which shows both
 * delivery and removal, and the app's getters show which fix it keeps. The last test reads a
 * BestLocationListener directly to see a rougher fix lose to a better one until the better one is
 * ten minutes old.
 */
package com.evnotro.jimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evnotro.jimi.error.LocationNotSetException;
import com.evnotro.jimi.location.BestLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The app's location, from the providers that Robolectric's LocationManager shadow gives.
 */
@RunWith(RobolectricTestRunner.class)
public class JimiAppLocationTest {

    private final JimiApp app = (JimiApp) RuntimeEnvironment.getApplication();
    /**
     * The shadow of the same LocationManager the app queries, so the providers enabled and the
     * fixes simulated here reach the app.
     */
    private final ShadowLocationManager locations = shadowOf(
            (LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private final List<Location> observed = new ArrayList<Location>();
    /**
     * Collects each location passed to the observer, in order of delivery, so a count shows how
     * many fixes got through.
     */
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object location) {
            observed.add((Location) location);
        }
    };

    /**
     * Builds a GPS fix. Accuracy is in metres and time in epoch milliseconds, the two values the
     * last test varies.
     */
    private static Location fix(double lat, double lng, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    @Test
    public void aGpsFixBecomesTheAppsLocation() throws Exception {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.requestLocationUpdatesOrThrow(observer);

        Location fix = fix(39.9042, 116.4074, 20f, System.currentTimeMillis());
        locations.simulateLocation(fix);
        // Fixes are delivered on the main looper, so nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, observed.size());
        assertEquals(39.9042, observed.get(0).getLatitude(), 1e-9);
        // The one fix is read back through each of the app's getters, including the address
        // getter.
        assertEquals(39.9042, app.getLastKnownLocation().getLatitude(), 1e-9);
        assertEquals(116.4074, app.updateAndGetLastKnownLocation().getLongitude(), 1e-9);
        assertEquals(39.9042, app.getLastKnownAddress().getLatitude(), 1e-9);
        // A 20 m fix passes isAccurateEnough.
        assertTrue(BestLocationListener.isAccurateEnough(app.getLastKnownLocation()));

        // once removed, the observer hears of no more fixes
        app.removeLocationUpdates(observer);
        locations.simulateLocation(fix(40.0, 116.0, 5f, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, observed.size());
    }

    @Test
    public void withEveryProviderOffRequestingUpdatesThrows() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        try {
            app.requestLocationUpdatesOrThrow(observer);
            fail("expected LocationNotSetException");
        } catch (LocationNotSetException expected) {
            // the callers ask the user to turn a provider on
        }
    }

    @Test
    public void aLessAccurateFixKeepsTheBetterOneUntilThatGoesStale() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Here the returned listener's own state is read, with no observer registered.
        BestLocationListener listener = app.requestLocationUpdates(true);
        long now = System.currentTimeMillis();
        // A 10 m fix a minute old, then a current 500 m fix; the older but accurate one stays
        // kept.
        Location good = fix(39.9, 116.4, 10f, now - 60 * 1000L);
        locations.simulateLocation(good);
        locations.simulateLocation(fix(31.2, 121.5, 500f, now));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.9, listener.getLastKnownLocation().getLatitude(), 1e-9);

        // ten minutes later a rough fix is better than a stale one
        locations.simulateLocation(fix(31.2, 121.5, 500f, now + 10 * 60 * 1000L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, listener.getLastKnownLocation().getLatitude(), 1e-9);
        // The kept fix is now the 500 m one, even though it does not pass isAccurateEnough.
        assertFalse(BestLocationListener.isAccurateEnough(listener.getLastKnownLocation()));
    }
}
