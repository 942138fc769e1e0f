/*
 * Checks how PathMap reads a JSON reply by slash-separated paths. It covers nested maps and lists,
 * numbers read as text or as numbers, the defaults for missing paths, and copying another map.
 * Most tests share mDetail, and none of them changes it.
 */
package com.melbetra.forest.activesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melbetra.forest.utils.PathMap;

import org.junit.Test;

import java.util.List;

/** The reply paths the active-safety screens read. */
public class PathMapTest {
    /**
     * result holds an id, two numbers, a list of two images and a videoArray whose first list has
     * one clip and whose second list is empty.
     */
    private final PathMap mDetail = new PathMap("{\"result\":{\"uuid\":\"a1\",\"speed\":62,\"lat\":22.5,"
            + "\"imageArray\":[{\"mediaPath\":\"http://h/1.png\"},{\"mediaPath\":\"http://h/2.png\"}],"
            + "\"videoArray\":{\"first\":[{\"mediaPath\":\"http://h/c1.mp4\"}],\"second\":[]}}}");

    @Test
    public void nestedPathsReachListsAndValues() {
        PathMap result = mDetail.getPathMap("result");
        List<PathMap> first = result.getList("videoArray/first", PathMap.class);
        assertEquals("http://h/c1.mp4", first.get(0).getString("mediaPath"));
        assertEquals("http://h/2.png", result.getList("imageArray", PathMap.class).get(1).getString("mediaPath"));
        assertEquals("a1", mDetail.getString("result/uuid"));
    }

    @Test
    public void numbersReadAsTextWithoutFractionAndAsNumbers() {
        PathMap result = mDetail.getPathMap("result");
        // A whole number reads as text without a fraction ("62", not "62.0"), while 22.5 keeps its
        // fraction.
        assertEquals("62", result.getString("speed"));
        assertEquals(62, result.getInt("speed"));
        assertEquals(22.5f, result.getFloat("lat"), 0f);
        assertEquals("22.5", result.getString("lat"));
    }

    @Test
    public void missingPathsGiveNullEmptyOrZero() {
        PathMap empty = new PathMap("{\"result\":{}}");
        // Missing paths give null from get and getString, an empty list from getList and 0 from
        // getInt. A path that goes on through a number, as in speed/x, counts as missing too.
        assertNull(empty.getPathMap("result").get("uuid"));
        assertTrue(empty.getList("result/videoArray/second", PathMap.class).isEmpty());
        assertNull(empty.getString("result/speed/x"));
        assertEquals(0, empty.getInt("result/speed"));
    }

    @Test
    public void copiesAnotherMapSuchAsABundleExtra() {
        // The cast makes Java pick the constructor taking Object, the way a map arriving as a
        // Bundle extra would be passed. Paths into the copy's nested lists still resolve.
        PathMap copy = new PathMap((Object) mDetail.getPathMap("result"));
        assertEquals("a1", copy.getString("uuid"));
        assertEquals(1, copy.getList("videoArray/first", PathMap.class).size());
    }
}
