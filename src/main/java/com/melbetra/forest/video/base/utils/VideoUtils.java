package com.melbetra.forest.video.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.GlobalDataUtils;
import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.entity.VideoFrameType;
import com.melbetra.forest.video.base.view.VideoSurfaceView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Channel and page arithmetic of the video grids, tile sizes and the page dots.
 */
public class VideoUtils {
    /** Scale modes: fill the tile area, 4:3, 16:9, the picture's own ratio. */
    public static final int SCALE_FILL = 0;
    /**
     * The values 0 to 3 also index VideoPopWindow's scale buttons, in this order, and are the
     * values it saves. Renumbering them breaks both.
     */
    public static final int SCALE_4_3 = 1;
    public static final int SCALE_16_9 = 2;
    public static final int SCALE_ORIGINAL = 3;

    private static final VideoUtils sInstance = new VideoUtils();

    public static VideoUtils getInstance() {
        return sInstance;
    }

    /**
     * Sizes a tile: its width is the screen's share of the grid's columns, its height follows
     * the scale mode; ratio is the picture's width/height for SCALE_ORIGINAL (0 = not known: 4:3).
     */
    public static void setChannelImgSize(Activity activity, VideoFrameType frameType, int scaleMode, float ratio,
                                         VideoSurfaceView view) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Columns are the rounded square root of the current channel count: 4 channels give 2 and
        // 9 give 3. Zero channels give 0, which the max(…, 1) below guards against.
        int columns = frameType == VideoFrameType.SINGLE ? 1 : (int) Math.round(Math.sqrt(GlobalDataUtils.sCurrMaxChannels));
        int width = metrics.widthPixels / Math.max(columns, 1);
        int height;
        if (scaleMode == SCALE_FILL) {
            // Fill divides the screen height by the column count and subtracts sBottomHeight. For
            // example, 1920 / 2 - 150 = 810. A negative result is later clamped to 1.
            height = metrics.heightPixels / Math.max(columns, 1) - GlobalDataUtils.sBottomHeight;
        } else if (scaleMode == SCALE_16_9) {
            // For example, a 1080 px tile width gives 607, because of integer division.
            height = width * 9 / 16;
        } else if (scaleMode == SCALE_ORIGINAL && ratio > 0) {
            height = (int) (width / ratio);
        } else {
            // 4:3 also covers SCALE_ORIGINAL without a positive ratio and any unknown mode. For
            // example, 1080 gives 810.
            height = width * 3 / 4;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width always fills the parent. Only the height carries the computed size, and it is
        // at least 1 px.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = Math.max(height, 1);
        view.setLayoutParams(params);
    }

    /** Puts one dot per page into the group, the first one checked. */
    public void addVideoTips(Context context, RadioGroup group, int pages) {
        // Removing the old dots first means calling this again with a new page count does not
        // stack them.
        group.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.video_tip_size);
        for (int i = 0; i < pages; i++) {
            RadioButton dot = new RadioButton(context);
            // With no radio circle, the selector background draws the dot. Since the dots are not
            // clickable, only code changes which one is checked.
            dot.setButtonDrawable(null);
            dot.setBackgroundResource(R.drawable.video_tip_selector);
            dot.setClickable(false);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            // Half a dot of margin on each side puts neighbouring dots one dot apart.
            params.setMargins(size / 2, 0, size / 2, 0);
            group.addView(dot, params);
        }
        // Zero pages leave the group empty with nothing checked.
        if (pages > 0) {
            ((RadioButton) group.getChildAt(0)).setChecked(true);
        }
    }

    /** The channels in channel order. */
    public List<ChannelInfo> getAllChannels(Map<Integer, ChannelInfo> channels) {
        // The TreeMap copy sorts by key whatever the input order or map type. A null key throws.
        return new ArrayList<>(new TreeMap<>(channels).values());
    }

    /**
     * The channels of one grid page: key = channel index, value = tile within the page, in tile
     * order. countLastPage is the number of tiles on this page when it is the last, partly filled
     * one (-1 = a full page).
     */
    public Map<Integer, Integer> getChannelsMap(int page, int countLastPage, int perPage) {
        // For example, page 1 with perPage 4 and countLastPage -1 gives {4=0, 5=1, 6=2, 7=3}, and
        // countLastPage 2 gives {4=0, 5=1}. Any other negative count gives an empty map.
        int count = countLastPage == -1 ? perPage : countLastPage;
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int slot = 0; slot < count; slot++) {
            map.put(page * perPage + slot, slot);
        }
        return map;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Seconds of the day as "HH" sep "mm" sep "ss". */
    public static String getSecond2Timestamp(int seconds, String separator) {
        // For example, 3725 with ":" gives 01:02:05. Hours are not wrapped, so 90000 gives
        // 25:00:00.
        return String.format(Locale.US, "%02d%s%02d%s%02d", seconds / 3600, separator, seconds / 60 % 60, separator,
                seconds % 60);
    }

    /**
     * The day followed by the time: ("000000", "") gives yyyyMMdd000000, ("00:00:00", "-") gives
     * yyyy-MM-dd 00:00:00.
     */
    public String getPlayTime(int year, int month, int day, String time, String dateSeparator) {
        // Locale.US keeps the digits ASCII whatever the device locale. A space goes before the
        // time only when the date has a separator.
        return String.format(Locale.US, "%04d%s%02d%s%02d%s%s", year, dateSeparator, month, dateSeparator, day,
                dateSeparator.isEmpty() ? "" : " ", time);
    }
}
