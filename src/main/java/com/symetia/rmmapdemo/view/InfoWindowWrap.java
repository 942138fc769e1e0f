/*
 * A LinearLayout subclass that adds no behavior. Its three constructors pass straight to the
 * matching LinearLayout ones, so it can be named in layout XML or built in code.
 */
package com.symetia.rmmapdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InfoWindowWrap extends LinearLayout {

    public InfoWindowWrap(Context context) {
        super(context);
    }

    public InfoWindowWrap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InfoWindowWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
