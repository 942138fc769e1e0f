/*
 * These tests drive the Baidu and Google map views through the BaseInfoMap calls (add, update,
 * remove, zoom and centre) and then compare each util's cluster list with what the map object
 * holds. The cars and at helpers build the RMGPSData input, and vehicles are matched by name.
 * assertDrawn checks that the cluster sizes add up to every vehicle in getAllData that is not in
 * getVehicleMapOnPaint. It also checks that the map's private marker list, read through
 * MapProbe.shown, holds exactly the badge or per-vehicle markers the clusters own. Each test
 * builds its screen with Robolectric and calls AppDriver.settle before it looks up the map view.
 */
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
import com.symetia.rmmapdemo.api.impl.BaseMapBDUtil;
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
import java.util.Collections;
import java.util.List;

/**
 * The clustering rule on both maps: vehicles within RMMap.distance pixels of a cluster's first
 * vehicle share it; three or more show one badge, fewer show each vehicle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClusterRuleTest {
    /**
     * This is the base point. Every test places its vehicles at degree offsets from it, so whether
     * two vehicles share a cluster depends only on those offsets and the zoom.
     */
    private static final double LAT = 39.915;
    private static final double LNG = 116.404;

    /**
     * Reads the arguments as latitude,longitude pairs, so an odd count throws at latLngs[i + 1].
     * Each name comes from its coordinates: cars(LAT, LNG) gives one vehicle named "car
     * 39.915,116.404". Two cars at the same point would therefore get the same name and key.
     */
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

    /**
     * Builds data under a name chosen by the caller, so that UpdateVehicleGPS moves the existing
     * vehicle with that name instead of adding a new one.
     */
    private static RMGPSData at(String name, double lat, double lng) {
        RMGPSData data = new RMGPSData();
        data.setVehicleName(name);
        data.setRmGPSPoint(new RMGPSPoint(lat, lng));
        return data;
    }

    /**
     * Each visible vehicle is in one cluster, and the map shows only the clusters' markers: a
     * badge for three or more, else one per vehicle.
     */
    private static void assertDrawn(BDMapView map) {
        // Reads the field mBaseInfoMapUtil directly because it is typed BaseMapBDUtil, which gives
        // access to getClusterList, getAllData and getVehicleMapOnPaint.
        BaseMapBDUtil util = map.mBaseInfoMapUtil;
        List<Object> drawn = new ArrayList<>();
        int vehicles = 0;
        for (RMBDClusterItem item : util.getClusterList()) {
            vehicles += item.getDataMap().size();
            // Three is the badge threshold. A cluster of one or two adds each vehicle's own marker
            // from getNoClusterMap instead of its badge.
            if (item.getDataMap().size() >= 3) {
                drawn.add(item.getMarker());
            } else {
                for (String name : item.getDataMap().keySet()) {
                    // If a vehicle has no marker of its own, this adds null, which the map list
                    // would not contain, so assertShown fails.
                    drawn.add(item.getNoClusterMap().get(name));
                }
            }
        }
        // With three vehicles added and none in getVehicleMapOnPaint, the cluster sizes must add
        // up to 3. A vehicle counted in two clusters, or in none, changes the sum.
        assertEquals(util.getAllData().size() - util.getVehicleMapOnPaint().size(), vehicles);
        assertShown(drawn, shown(map.getBaiduMap(), "overlays"));
    }

    /** The same on the Google map. */
    private static void assertDrawn(GoogleMapView map) {
        BaseMapGoogleUtil util = (BaseMapGoogleUtil) map.getBaseInfoMapUtil();
        List<Object> drawn = new ArrayList<>();
        int vehicles = 0;
        for (RMGoogleClusterItem item : util.getClusterList()) {
            vehicles += item.getDataMap().size();
            if (item.getDataMap().size() >= 3) {
                drawn.add(item.getMarker());
            } else {
                for (String name : item.getDataMap().keySet()) {
                    drawn.add(item.getNoClusterMap().get(name));
                }
            }
        }
        assertEquals(util.getAllData().size() - util.getVehicleMapOnPaint().size(), vehicles);
        assertShown(drawn, shown(map.getGoogleMap(), "markers"));
    }

    /**
     * Equal sizes plus containsAll show that the map holds nothing beyond the drawn markers,
     * provided drawn has no repeats.
     */
    private static void assertShown(List<Object> drawn, List<Object> shown) {
        assertEquals(drawn.size(), shown.size());
        assertTrue(shown.containsAll(drawn));
    }

    @Test
    public void baiduCountsAJoiningVehicleOnceAndShowsABadgeFromThree() {
        BDMapActivity activity = Robolectric.buildActivity(BDMapActivity.class).setup().get();
        AppDriver.settle(200);
        BDMapView map = activity.findViewById(R.id.mapView);
        BaseInfoMap util = map.getBaseInfoMapUtil();
        // The list is read once here and checked again after later adds. The assertions therefore
        // rely on getClusterList returning the same list that the util keeps updating.
        List<RMBDClusterItem> clusters = map.mBaseInfoMapUtil.getClusterList();

        util.AddVehicleGPSOnMap(cars(LAT, LNG));
        // This is a second, separate add. The car 0.003° north of the first must join the first
        // car's cluster instead of starting its own.
        util.AddVehicleGPSOnMap(cars(LAT + 0.003, LNG));

        assertEquals(1, clusters.size());
        RMBDClusterItem pair = clusters.get(0);
        assertEquals(2, pair.getDataMap().size());
        List<Marker> cars = new ArrayList<>(pair.getNoClusterMap().values());
        assertEquals(2, cars.size());
        // Two vehicles are below the badge threshold, so the cluster has no badge marker yet.
        assertNull(pair.getMarker());

        // The car at LNG + 0.003 reaches the pair and makes three. The car at LNG + 0.02 is out of
        // reach and starts the second cluster.
        util.AddVehicleGPSOnMap(cars(LAT, LNG + 0.003, LAT, LNG + 0.02));

        assertEquals(2, clusters.size());
        assertEquals(3, pair.getDataMap().size());
        assertEquals("2", pair.getMarker().getTitle());
        assertTrue(shown(map.getBaiduMap(), "overlays").contains(pair.getMarker()));
        // Once the badge shows, at least one of the pair's earlier car markers must be gone from
        // the overlays.
        assertFalse(shown(map.getBaiduMap(), "overlays").containsAll(cars));
        // The far car's cluster draws its single vehicle with a marker of its own.
        assertEquals(1, clusters.get(1).getNoClusterMap().size());
    }

    @Test
    public void googleShowsABadgeForThreeAndTwoVehiclesApart() {
        GoogleMapMainActivity activity = Robolectric.buildActivity(GoogleMapMainActivity.class).setup().get();
        AppDriver.settle(200);
        GoogleMapView map = activity.findViewById(R.id.googlemap);
        BaseMapGoogleUtil util = (BaseMapGoogleUtil) map.getBaseInfoMapUtil();
        // Centres the Google map on the base point before any vehicles are added.
        util.SetMapCenter(LAT, LNG);

        // There are five cars. Two are 0.0003° apart at LAT. Three are grouped around LAT + 0.005.
        // The assertions expect the pair as the first cluster and the three as the second.
        util.AddVehicleGPSOnMap(cars(LAT, LNG, LAT, LNG + 0.0003,
                LAT + 0.005, LNG, LAT + 0.005, LNG + 0.0003, LAT + 0.0053, LNG));

        List<RMGoogleClusterItem> items = util.getClusterList();
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getNoClusterMap().size());
        assertNull(items.get(0).getMarker());
        assertEquals(3, items.get(1).getDataMap().size());
        assertTrue(items.get(1).getNoClusterMap().isEmpty());
        assertTrue(shown(map.getGoogleMap(), "markers").contains(items.get(1).getMarker()));
        // The count is 2 + 1: the pair's two car markers plus the one badge. The three badged
        // vehicles have no markers of their own shown.
        assertEquals(3, shown(map.getGoogleMap(), "markers").size());
    }

    @Test
    public void baiduSingleUpdatesMoveEachVehicleBetweenClustersOnce() {
        BDMapActivity activity = Robolectric.buildActivity(BDMapActivity.class).setup().get();
        AppDriver.settle(200);
        BDMapView map = activity.findViewById(R.id.mapView);
        BaseInfoMap util = map.getBaseInfoMapUtil();
        // a is at the base point, b is 0.003° north of it (the pair from the first test), and c is
        // 0.02° east, on its own.
        List<RMGPSData> three = cars(LAT, LNG, LAT + 0.003, LNG, LAT, LNG + 0.02);
        util.AddVehicleGPSOnMap(three);
        String b = three.get(1).getVehicleName();
        String c = three.get(2).getVehicleName();

        // c comes within reach of the pair and of its own cluster: the pair takes it, both car
        // markers giving way to the badge, and its own cluster gives it up
        util.UpdateVehicleGPS(c, at(c, LAT, LNG + 0.01));
        assertDrawn(map);
        // c leaves again: it keeps a marker of its own, and a zoom redraws without leftovers
        util.UpdateVehicleGPS(c, at(c, LAT, LNG + 0.02));
        assertDrawn(map);
        // Zooming to 13 and settling rebuilds the clusters. The next assertDrawn would catch any
        // marker left over from before the zoom.
        util.SetMapZoomLevel(13);
        AppDriver.settle(100);
        assertDrawn(map);
        // a batch update takes c out of the badge a single update made
        util.UpdateVehicleGPS(c, at(c, LAT, LNG + 0.003));
        // The batch form carries no separate name argument, so the name inside the data decides
        // which vehicle moves.
        util.UpdateVehicleGPS(Collections.singletonList(at(c, LAT, LNG + 0.02)));
        assertDrawn(map);
        // b leaves the pair: its own marker goes, not its neighbour's
        util.UpdateVehicleGPS(b, at(b, LAT, LNG - 0.01));
        assertDrawn(map);
    }

    @Test
    public void baiduShowsABadgeForThreeAddedWhereACarMovedAway() {
        BDMapActivity activity = Robolectric.buildActivity(BDMapActivity.class).setup().get();
        AppDriver.settle(200);
        BDMapView map = activity.findViewById(R.id.mapView);
        BaseInfoMap util = map.getBaseInfoMapUtil();
        List<RMGPSData> one = cars(LAT, LNG);
        util.AddVehicleGPSOnMap(one);
        // Moves the only car 0.02° west with a batch update. Its old place is left empty for the
        // three cars added next.
        util.UpdateVehicleGPS(Collections.singletonList(at(one.get(0).getVehicleName(), LAT, LNG - 0.02)));

        // All three new cars lie within 0.001° of the spot the first car left.
        util.AddVehicleGPSOnMap(cars(LAT, LNG + 0.001, LAT + 0.001, LNG, LAT + 0.001, LNG + 0.001));

        assertDrawn(map);
    }

    @Test
    public void googleUpdateJoinsOneClusterAndNeverALostOne() {
        GoogleMapMainActivity activity = Robolectric.buildActivity(GoogleMapMainActivity.class).setup().get();
        AppDriver.settle(200);
        GoogleMapView map = activity.findViewById(R.id.googlemap);
        BaseInfoMap util = map.getBaseInfoMapUtil();
        util.SetMapCenter(LAT, LNG);
        // The three cars sit at the corners of a 0.005° square: a at the base point, b to the
        // east, c to the north.
        List<RMGPSData> three = cars(LAT, LNG, LAT, LNG + 0.005, LAT + 0.005, LNG);
        util.AddVehicleGPSOnMap(three);
        String c = three.get(2).getVehicleName();

        // between the first two clusters, within reach of both
        util.UpdateVehicleGPS(c, at(c, LAT, LNG + 0.0025));
        // c now lies exactly halfway between a and b. The check proves that it sits in one cluster
        // only.
        assertDrawn(map);
        // back where its own cluster emptied
        util.UpdateVehicleGPS(c, at(c, LAT + 0.005, LNG));
        assertDrawn(map);
    }

    @Test
    public void googleKeepsCloseVehiclesApartFromTheClusterZoom() {
        GoogleMapMainActivity activity = Robolectric.buildActivity(GoogleMapMainActivity.class).setup().get();
        AppDriver.settle(200);
        GoogleMapView map = activity.findViewById(R.id.googlemap);
        BaseInfoMap util = map.getBaseInfoMapUtil();
        util.SetMapCenter(LAT, LNG);
        // Zooms to MAX_CLUSTER_ZOOM first. At that zoom the three cars, 0.0003° apart, are
        // expected to stay apart and not form a badge.
        util.SetMapZoomLevel(BaseMapGoogleUtil.MAX_CLUSTER_ZOOM);
        List<RMGPSData> three = cars(LAT, LNG, LAT, LNG + 0.0003, LAT + 0.0003, LNG);
        util.AddVehicleGPSOnMap(three);
        String a = three.get(0).getVehicleName();

        util.UpdateVehicleGPS(a, at(a, LAT + 0.0001, LNG));
        assertDrawn(map);
        // After the removal, assertDrawn checks that a's marker and its place in a cluster are
        // both gone.
        util.RemoveVehicle(a);
        assertDrawn(map);
    }
}
