package com.lge.tonentalkfree;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The phone's geocoder for tests: it knows the country of the places a test names and finds no
 * address anywhere else (Robolectric's own geocoder answers per instance, and the app makes a new
 * one for every lookup).
 */
@Implements(Geocoder.class)
public class PlaceGeocoder {

    private static final List<Address> PLACES = new ArrayList<>();

    /** Makes the geocoder know that the place at these coordinates lies in the given country. */
    static void place(double latitude, double longitude, String countryCode) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setCountryCode(countryCode);
        PLACES.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : PLACES) {
            if (found.size() < maxResults && address.getLatitude() == latitude && address.getLongitude() == longitude) {
                found.add(address);
            }
        }
        return found;
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }
}
