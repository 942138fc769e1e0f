package com.melbetra.forest.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object as a map, read by paths such as "videoArray/first". Built from JSON text or
 * from another map; it is Serializable, so it travels in Bundles and Intents.
 */
public class PathMap extends HashMap<String, Object> {
    private static final Gson GSON = new Gson();

    public PathMap() {
    }

    /** From JSON object text, or from a map (another PathMap, or an element of a parsed list). */
    @SuppressWarnings("unchecked")
    public PathMap(Object source) {
        // With Map<String, Object>, Gson reads every number as Double, objects as maps and arrays
        // as lists. Malformed text throws, and text that parses to null leaves the map empty.
        if (source instanceof String) {
            Map<String, Object> parsed = GSON.fromJson((String) source,
                    new TypeToken<Map<String, Object>>() { }.getType());
            if (parsed != null) {
                putAll(parsed);
            }
        } else if (source instanceof Map) {
            // A shallow copy: nested maps and lists are shared with the source. Any other source,
            // null included, gives an empty map.
            putAll((Map<String, Object>) source);
        }
    }

    /** The value at the path, or null when a step is missing. */
    public Object getPath(String path) {
        Object value = this;
        // "a/b" walks nested maps. A step into a missing key or a non-map gives null.
        for (String key : path.split("/")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /** The value as text; whole numbers are written without a fraction. */
    public String getString(String path) {
        Object value = getPath(path);
        // Gson's numbers are Double, so 3.0 becomes "3" and 3.5 stays "3.5".
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        // The cast truncates, so 2.9 gives 2. A missing or unparseable value gives 0.
        return (int) getDouble(path);
    }

    public float getFloat(String path) {
        return (float) getDouble(path);
    }

    private double getDouble(String path) {
        Object value = getPath(path);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public PathMap getPathMap(String path) {
        // Never null: a missing path or a non-map value gives an empty PathMap.
        return new PathMap(getPath(path));
    }

    /** The list at the path with each element as PathMap or text; empty when absent. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String path, Class<T> type) {
        Object value = getPath(path);
        if (!(value instanceof List)) {
            return Collections.emptyList();
        }
        List<T> list = new ArrayList<>();
        for (Object element : (List<Object>) value) {
            if (type == PathMap.class) {
                list.add((T) new PathMap(element));
            } else if (type == String.class) {
                list.add((T) (element == null ? null : element.toString()));
            } else {
                // Any other type must match the stored object exactly. Integer.class throws on
                // Gson's Double.
                list.add(type.cast(element));
            }
        }
        return list;
    }
}
