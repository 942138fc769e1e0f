package com.melbetra.forest.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * Page changes of the video pagers.
 */
public interface OnPreviewPageChangeListener extends ViewPager.OnPageChangeListener {
}
