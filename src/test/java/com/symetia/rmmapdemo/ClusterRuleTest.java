package com.symetia.rmmapdemo;

import static com.symetia.rmmapdemo.MapProbe.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.map.Marker;
import com.melbetra.forest.AppDriver;
import com.simple.spiderman.R;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.impl.BDMapView;
import com.symetia.rmmapdemo.api.impl.BaseMapGoogleUtil;
import com.symetia.rmmapdemo.api.impl.GoogleMapView;
import com.symetia.rmmapdemo.entity.RMBDClusterItem;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMGoogleClusterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The clustering rule on both maps: vehicles within RMMap.distance pixels of a cluster's first
 * vehicle share it; three or more show one badge, fewer show each vehicle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClusterRuleTest {
    private static final double LAT = 39.915;
    private static final double LNG = 116.404;

    private static List<RMGPSData> cars(double... latLngs) {
        List<RMGPSData> list = new ArrayList<>();
        for (int i = 0; i < latLngs.length; i += 2) {
            RMGPSData data = new RMGPSData();
            data.setVehicleName("car " + latLngs[i] + "," + latLngs[i + 1]);
            data.setRmGPSPoint(new RMGPSPoint(latLngs[i], latLngs[i + 1]));
            list.add(data);
        }
        return list;
    }

    @Test
    public void baiduCountsAJoiningVehicleOnceAndShowsABadgeFromThree() {
        BDMapActivity activity = Robolectric.buildActivity(BDMapActivity.class).setup().get();
        AppDriver.settle(200);
        BDMapView map = activity.findViewById(R.id.mapView);
        BaseInfoMap util = map.getBaseInfoMapUtil();
        List<RMBDClusterItem> clusters = map.mBaseInfoMapUtil.getClusterList();

        util.AddVehicleGPSOnMap(cars(LAT, LNG));
        util.AddVehicleGPSOnMap(cars(LAT + 0.003, LNG));

        assertEquals(1, clusters.size());
        RMBDClusterItem pair = clusters.get(0);
        assertEquals(2, pair.getDataMap().size());
        List<Marker> cars = new ArrayList<>(pair.getNoClusterMap().values());
        assertEquals(2, cars.size());
        assertNull(pair.getMarker());

        util.AddVehicleGPSOnMap(cars(LAT, LNG + 0.003, LAT, LNG + 0.02));

        assertEquals(2, clusters.size());
        assertEquals(3, pair.getDataMap().size());
        assertEquals("2", pair.getMarker().getTitle());
        assertTrue(shown(map.getBaiduMap(), "overlays").contains(pair.getMarker()));
        assertFalse(shown(map.getBaiduMap(), "overlays").containsAll(cars));
        assertEquals(1, clusters.get(1).getNoClusterMap().size());
    }

    @Test
    public void googleShowsABadgeForThreeAndTwoVehiclesApart() {
        GoogleMapMainActivity activity = Robolectric.buildActivity(GoogleMapMainActivity.class).setup().get();
        AppDriver.settle(200);
        GoogleMapView map = activity.findViewById(R.id.googlemap);
        BaseMapGoogleUtil util = (BaseMapGoogleUtil) map.getBaseInfoMapUtil();
        util.SetMapCenter(LAT, LNG);

        util.AddVehicleGPSOnMap(cars(LAT, LNG, LAT, LNG + 0.0003,
                LAT + 0.005, LNG, LAT + 0.005, LNG + 0.0003, LAT + 0.0053, LNG));

        List<RMGoogleClusterItem> items = util.getClusterList();
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getNoClusterMap().size());
        assertNull(items.get(0).getMarker());
        assertEquals(3, items.get(1).getDataMap().size());
        assertTrue(items.get(1).getNoClusterMap().isEmpty());
        assertTrue(shown(map.getGoogleMap(), "markers").contains(items.get(1).getMarker()));
        assertEquals(3, shown(map.getGoogleMap(), "markers").size());
    }
}
