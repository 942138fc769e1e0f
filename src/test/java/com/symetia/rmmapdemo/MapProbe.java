package com.symetia.rmmapdemo;

import android.app.Activity;
import android.widget.TextView;

import com.melbetra.forest.AppDriver;

import java.lang.reflect.Field;
import java.util.List;

/** Test helper: clicks on a demo screen and what the map stand-ins show (their private lists). */
final class MapProbe {

    private MapProbe() {
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the work posted by the click run before the caller asserts.
        AppDriver.settle(100);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The markers and lines a stand-in map holds: BaiduMap "overlays", GoogleMap "markers" or "polylines". */
    @SuppressWarnings("unchecked")
    static <T> List<T> shown(Object map, String list) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones. A wrong name becomes an IllegalStateException.
            Field field = map.getClass().getDeclaredField(list);
            field.setAccessible(true);
            return (List<T>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
