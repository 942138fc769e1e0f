package com.melbetra.forest.video.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The strip of channel checkboxes; scrolls one page of whole items to the left or right.
 */
public class VideoChannelHorizontalScrollView extends HorizontalScrollView {
    public static final int SCROLL_LEFT = 1;
    public static final int SCROLL_RIGHT = 2;

    private int mItemWidth;

    public VideoChannelHorizontalScrollView(Context context) {
        super(context);
    }

    public VideoChannelHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoChannelHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Item width in pixels; the channel count is what the strip holds. */
    public void setPagesScrollParms(int itemWidth, int channelCount) {
        // Setting the item width also scrolls the strip back to the start.
        mItemWidth = itemWidth;
        scrollTo(0, 0);
    }

    /** SCROLL_LEFT or SCROLL_RIGHT by as many whole items as the strip shows. */
    public void onScrollPages(int direction) {
        // The view width is rounded down to whole items. For example, 700 px with 160 px items
        // scrolls 640. A view narrower than one item still scrolls one item, and with no item
        // width the full view width scrolls.
        int page = mItemWidth <= 0 ? getWidth() : Math.max(1, getWidth() / mItemWidth) * mItemWidth;
        // Any direction other than SCROLL_LEFT scrolls right.
        smoothScrollBy(direction == SCROLL_LEFT ? -page : page, 0);
    }
}
