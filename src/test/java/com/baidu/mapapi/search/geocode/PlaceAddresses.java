package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Test helper: Android's Geocoder under Robolectric answers with the addresses it is given; this
 * gives the place of the map stand-in's list (PlaceList) nearest to a point, as the stand-in's
 * reverse geocoder answers.
 */
public final class PlaceAddresses {

    private PlaceAddresses() {
    }

    public static List<Address> near(double latitude, double longitude) {
        PlaceList.Place place = PlaceList.nearest(new LatLng(latitude, longitude));
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, place.name());
        address.setLatitude(place.latitude());
        address.setLongitude(place.longitude());
        return Collections.singletonList(address);
    }
}
