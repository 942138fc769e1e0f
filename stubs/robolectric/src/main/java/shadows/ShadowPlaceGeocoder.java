// Plain stand-in for the geocoding service behind android.location.Geocoder, which Robolectric
// does not have: a reverse geocode answers the nearest of the map stand-in's named places.
package shadows;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.PlaceList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        PlaceList.Place place = PlaceList.nearest(new LatLng(latitude, longitude));
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, place.name());
        address.setLatitude(place.latitude());
        address.setLongitude(place.longitude());
        // maxResults is ignored; exactly one address always comes back.
        return Collections.singletonList(address);
    }
}
