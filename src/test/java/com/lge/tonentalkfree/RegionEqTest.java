/*
 * Asks FindLocationManager for the region EQ index and captures the callback's value.
 * PlaceGeocoder stands in for Geocoder, so a location resolves to a country only where a test
 * placed it. The three tests cover three sources of a location: a live network fix, a last known
 * fix and, with both providers off, the earbud's saved position. Setup clears the manager's
 * singleton before every test.
 */
package com.lge.tonentalkfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.lge.tonentalkfree.location.FindLocationManager;
import com.lge.tonentalkfree.preference.Preference;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * J35: the region EQ index the app sends to the earbuds (DeviceConnectedFragment is the listener)
 * comes from the country of the phone's location: 2 for Europe, the CIS and Korea, else 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class RegionEqTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * Zero means no answer yet, and awaitRegionEq polls for a non-zero value; the atomic holds it
     * in case the callback arrives on another thread.
     */
    private final AtomicInteger regionEq = new AtomicInteger();

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        // Coarse location permission and an enabled network provider are the default here; the
        // third test turns the providers off itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the manager keeps the context of its first use; each test has a new application
        Field instance = FindLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void liveFixInEuropeSetsRegionEq2() throws Exception {
        // PlaceGeocoder compares coordinates exactly, so the placed point and the fix must use the
        // same doubles.
        PlaceGeocoder.place(52.52, 13.40, "DE");
        // The request comes before the fix, so the manager is already listening when
        // simulateLocation delivers it.
        FindLocationManager.getInstance(app).requestUpdateRegionEq(regionEq::set);
        shadowOf(locationManager).simulateLocation(fix(52.52, 13.40));
        assertEquals(2, awaitRegionEq());
    }

    @Test
    public void knownFixElsewhereSetsGlobalRegionEq1() throws Exception {
        PlaceGeocoder.place(40.71, -74.0, "US");
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(40.71, -74.0));
        FindLocationManager.getInstance(app).requestUpdateRegionEq(regionEq::set);
        assertEquals(1, awaitRegionEq());
    }

    @Test
    public void withLocationOffTheEarbudsLastPlaceDecides() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        PlaceGeocoder.place(37.57, 126.98, "KR");
        Preference.getInstance().setEarbudLatLng(app, new LatLng(37.57, 126.98));
        FindLocationManager.getInstance(app).requestUpdateRegionEq(regionEq::set);
        assertEquals(2, awaitRegionEq());
    }

    /** A network fix at that place, taken now. */
    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A new Location has time 0, so the time is set to now to give the fix a current
        // timestamp.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private int awaitRegionEq() throws InterruptedException {
        // The loop runs up to 50 rounds of one simulated second plus 100 ms of real time, about
        // five seconds of waiting; a returned 0 means the callback never came.
        for (int i = 0; i < 50 && regionEq.get() == 0; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        return regionEq.get();
    }
}
