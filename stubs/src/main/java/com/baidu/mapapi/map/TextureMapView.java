// Plain stand-in for the map SDK's TextureMapView: the same plain map view as the stand-in
// MapView (see MapViewBase); usable from code and from XML layouts.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapViewBase {

    public TextureMapView(Context context) {
        super(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
