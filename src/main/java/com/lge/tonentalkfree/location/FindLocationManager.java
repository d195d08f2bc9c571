/*
 * Single shared object that gets a device position from the network or GPS provider. It either
 * saves the last known position to Preference or turns a position into a region EQ index for a
 * RegionEqListener. A position becomes an index by reverse-geocoding it to a country code on the
 * io scheduler and passing that code to RegionEq.getRegionEqIndex, so listener callbacks arrive on
 * a background thread. Each public request method first unregisters earlier updates, then fetches
 * a fresh LocationManager. The fields locationManager, locationTimeout and regionEqListener carry
 * the state of the one request in progress between the request, onLocationChanged and the 5-second
 * timeout handlers.
 */
package com.lge.tonentalkfree.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.lge.tonentalkfree.preference.Preference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class FindLocationManager implements LocationListener {

    /**
     * Holds the Context from the first getInstance call for the whole process; Contexts passed to
     * later calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static FindLocationManager instance;

    /**
     * Used for the location service lookup, permission checks, the Geocoder and Preference reads
     * and writes.
     */
    private Context context;
    /**
     * Assigned at the start of each request method and set back to null by stopLocationUpdates, so
     * a non-null value at entry means a previous request may still be registered.
     */
    private LocationManager locationManager;

    /**
     * Collects the subscriptions that geocode a position on the io scheduler.
     */
    private CompositeDisposable disposables;

    /**
     * The single pending 5-second timeout. Each request that registers for updates disposes the
     * previous timer before replacing it, and the first live fix disposes it too.
     */
    private Disposable locationTimeout;
    /**
     * Listener waiting for a live fix. It is set only when no cached position exists, and is
     * cleared when handed off in onLocationChanged or when a region timeout fires.
     */
    private RegionEqListener regionEqListener = null;

    private FindLocationManager(Context context) {
        this.disposables  = new CompositeDisposable();
        this.context = context;
    }

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static FindLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new FindLocationManager(context);
        }
        return instance;
    }

    /**
     * All four timeout handlers unregister updates; the two region ones also drop the stored
     * listener. No listener is called, so a region request that times out gets no callback.
     */
    private void onNetworkTimeout(Long aLong) throws Exception {
        stopLocationUpdates();
    }

    private void onGpsTimeout(Long aLong) throws Exception {
        stopLocationUpdates();
    }

    private void onNetworkRegionTimeout(Long aLong) throws Exception {
        stopLocationUpdates();
        regionEqListener = null;
    }

    private void onGpsRegionTimeout(Long aLong) throws Exception {
        stopLocationUpdates();
        regionEqListener = null;
    }

    /**
     * Reverse-geocodes l and passes the resulting index to the given listener. This is the same
     * work as notifyRegionEqFromGps; an empty country code ends up as the global index 1.
     */
    private void notifyRegionEqFromNetwork(RegionEqListener regionEqListener, Location l) throws Exception {
        regionEqListener.onRegionEqIndex(RegionEqListener.RegionEq.getRegionEqIndex(getCountryCodeFromLocation(l)));
    }

    private void notifyRegionEqFromGps(RegionEqListener regionEqListener, Location l) throws Exception {
        regionEqListener.onRegionEqIndex(RegionEqListener.RegionEq.getRegionEqIndex(getCountryCodeFromLocation(l)));
    }

    private void notifyRegionEqFromLocation(Location l) throws Exception {
        regionEqListener.onRegionEqIndex(RegionEqListener.RegionEq.getRegionEqIndex(getCountryCodeFromLocation(l)));
        regionEqListener = null;
    }

    /**
     * Same as the Location variants, but takes a saved latitude and longitude pair read from
     * Preference.
     */
    private void notifyRegionEqFromPair(RegionEqListener regionEqListener, Pair<Double, Double> latLng) throws Exception {
        regionEqListener.onRegionEqIndex(RegionEqListener.RegionEq.getRegionEqIndex(getCountryCodeFromCoords(latLng.first, latLng.second)));
    }

    /**
     * Returns "" when context is null, when no address is found, or on IOException. A null country
     * code from the first address is returned as null, and getRegionEqIndex treats it like "", as
     * global. getFromLocation can block on network I/O, which is why callers run it on the io
     * scheduler.
     */
    private String getCountryCodeFromCoords(double latitude, double longitude) {
        String countryCode = "";
        if (context != null) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // Asks for at most one address; only the first one's country code is used.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    Timber.d("detect country code : %s", addresses.get(0).getCountryCode());
                    countryCode = addresses.get(0).getCountryCode();
                }
            } catch (IOException e) {
                Timber.e(e);
            }
        }
        return countryCode;
    }

    /**
     * Same lookup as getCountryCodeFromCoords, and it also returns "" for a null location.
     */
    private String getCountryCodeFromLocation(Location location) {
        String countryCode = "";
        if (location != null && context != null) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Timber.d("detect country code : %s", addresses.get(0).getCountryCode());
                    countryCode = addresses.get(0).getCountryCode();
                }
            } catch (IOException e) {
                Timber.e(e);
                countryCode = "";
            }
        }
        return countryCode;
    }

    /**
     * Saves the last known position (network first, GPS only if network had none) to Preference
     * with the current wall-clock time, and registers for live updates. No timeout is set on this
     * path. Updates run until the first onLocationChanged or a later stop, and that live fix is
     * not written to Preference.
     */
    public void getCurrentLocationInfo() {
        if (locationManager != null) {
            Timber.d("getCurrentLocationInfo - locationManager is not null - return");
            stopLocationUpdates();
        }
        Timber.d("getCurrentLocationInfo");
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Returning here leaves locationManager non-null with nothing registered;
        // stopLocationUpdates later just calls removeUpdates on it.
        if (!gpsEnabled && !networkEnabled)
            return;

        int permissionResultFine = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionResultCoarse = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Both fine and coarse permission must be granted; either one missing ends the call.
        if (permissionResultFine != PackageManager.PERMISSION_GRANTED
                || permissionResultCoarse != PackageManager.PERMISSION_GRANTED)
            return;

        Location networkLastLocation = null;



        if (networkEnabled) {
            // Minimum update interval 500 ms and minimum distance 1 m.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1, this);
            if (locationManager != null) {
                networkLastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLastLocation != null) {
                    Preference.getInstance().setEarbudLatLng(context, new LatLng(networkLastLocation.getLatitude(), networkLastLocation.getLongitude()));
                    Preference.getInstance().setGpsTime(context, System.currentTimeMillis());
                }
            }
        }
        // GPS is registered only when the network provider gave no cached fix. If network had no
        // cached fix, both providers are registered with the same listener, and
        // removeUpdates(this) later removes both.
        if (gpsEnabled && (networkLastLocation == null)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, this);
            if (locationManager != null) {
                Location gpsLastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLastLocation != null) {
                    Preference.getInstance().setEarbudLatLng(context, new LatLng(gpsLastLocation.getLatitude(), gpsLastLocation.getLongitude()));
                    Preference.getInstance().setGpsTime(context, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            stopLocationUpdates();
            if (locationTimeout != null) {
                if (!locationTimeout.isDisposed()) {
                    locationTimeout.dispose();
                }
            }
            if (regionEqListener != null) {
                RegionEqListener listener = regionEqListener;
                regionEqListener = null;
                // observeOn(Schedulers.io()) keeps the blocking Geocoder call off the thread that
                // delivered the location.
                disposables.add(Observable.just(location).observeOn(Schedulers.io())
                        .subscribe((Consumer<Location>) l -> notifyRegionEqFromNetwork(listener, l)));
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Safe to call repeatedly. removeUpdates(this) unregisters this listener from every provider,
     * and the null assignment marks the manager idle. The timeout is not disposed here, so a later
     * timer firing simply calls this again.
     */
    public void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    /**
     * Request update for country code
     */
    public void requestUpdateCountry() {
        if (locationManager != null) {
            Timber.d("requestUpdateCountry - locationManager is not null - return");
            stopLocationUpdates();
        }

        Timber.d("requestUpdateCountry");

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            int fineLocationResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int courseLocationResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (fineLocationResult == PackageManager.PERMISSION_GRANTED && courseLocationResult == PackageManager.PERMISSION_GRANTED) {
                if (networkEnabled || gpsEnabled) {
                    if (networkEnabled) {
                        if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                            stopLocationUpdates();
                            return;
                        }
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1, this);
                        if (locationTimeout != null) {
                            if (!locationTimeout.isDisposed()) {
                                locationTimeout.dispose();
                            }
                        }
                        // The timer result is observed on the main thread; after 5000 ms with no
                        // fix, onNetworkTimeout unregisters the updates.
                        locationTimeout = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Consumer<Long>) this::onNetworkTimeout);
                    } else {
                        if (locationManager == null) return;
                        if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                            stopLocationUpdates();
                            return;
                        }
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, this);
                        if (locationTimeout != null) {
                            if (!locationTimeout.isDisposed()) {
                                locationTimeout.dispose();
                            }
                        }
                        locationTimeout = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Consumer<Long>) this::onGpsTimeout);
                    }
                }
            }
        }
    }

    /**
     * Request update for region eq index
     */
    public void requestUpdateRegionEq(RegionEqListener regionEqListener) {
        if (locationManager != null) {
            Timber.d("requestUpdateRegionEq - locationManager is not null - return");
            stopLocationUpdates();
        }
        Timber.d("requestUpdateRegionEq");

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            int fineLocationResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int courseLocationResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

            if ((fineLocationResult == PackageManager.PERMISSION_GRANTED && courseLocationResult == PackageManager.PERMISSION_GRANTED) && (networkEnabled || gpsEnabled)) {
                if (networkEnabled) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        // The lambda captures the parameter, not the field, so the field stays
                        // null on this path.
                        disposables.add(Observable.just(location).observeOn(Schedulers.io())
                                .subscribe(location1 -> notifyRegionEqFromNetwork(regionEqListener, location1)));
                        stopLocationUpdates();
                        return;
                    }
                    // The listener is kept only while waiting for a live fix, and
                    // onLocationChanged or onNetworkRegionTimeout clears it.
                    this.regionEqListener = regionEqListener;
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1, this);

                    if (locationTimeout != null) {
                        if (!locationTimeout.isDisposed()) {
                            locationTimeout.dispose();
                        }
                    }
                    locationTimeout = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<Long>) this::onNetworkRegionTimeout);
                } else {
                    if (locationManager == null) return;
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        disposables.add(Observable.just(location).observeOn(Schedulers.io())
                                .subscribe(location1 -> notifyRegionEqFromGps(regionEqListener, location1)));
                        stopLocationUpdates();
                        return;
                    }
                    this.regionEqListener = regionEqListener;
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1, this);
                    if (locationTimeout != null) {
                        if (!locationTimeout.isDisposed()) {
                            locationTimeout.dispose();
                        }
                    }
                    locationTimeout = Observable.timer(5000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Consumer<Long>) this::onGpsRegionTimeout);
                }
            } else {
                // Reached when either permission is missing or both providers are disabled;
                // locationManager stays non-null but nothing is registered.
                if (Preference.getInstance().getEarbudLatLng(context) == null)
                    return;

                LatLng latLng = Preference.getInstance().getEarbudLatLng(context);
                // Example: a saved position that geocodes to "FR" gives index 2, and one that
                // geocodes to "US" gives 1.
                disposables.add(Observable.just(new Pair<>(latLng.latitude, latLng.longitude)).observeOn(Schedulers.io())
                        .subscribe((Consumer<Pair<Double, Double>>) latLng1 -> notifyRegionEqFromPair(regionEqListener, latLng1)));
            }
        }
    }
}
