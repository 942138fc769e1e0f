// Plain stand-in for the map SDK's MapView: a plain Android view showing one stand-in map (see
// MapViewBase); usable from code and from XML layouts.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapViewBase {

    public MapView(Context context) {
        super(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
