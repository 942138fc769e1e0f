/*
 * Opens an alarm's EvidenceCenterActivity, either from the safety list or directly from an Intent
 * with PathMap extras, and checks what it shows. This covers the info columns, the image strip and
 * the browser popup it opens, the landscape layout, clip playback, a double tap on a video, the
 * favourite star and the toasts for alarms without evidence. open creates the default SafetyScreen
 * only if the test has not built one with its own alarms, then taps the row and follows the
 * activity it starts. tearDown closes the screen only when one exists, because one test builds its
 * activity without the list.
 */
package com.melbetra.forest.activesafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melbetra.forest.AppDriver;
import com.melbetra.forest.activesafe.view.EvidenceCenterActivity;
import com.melbetra.forest.activesafe.view.EvidenceSurfaceView;
import com.melbetra.forest.activesafe.view.ImageBrowseWindow;
import com.melbetra.forest.redforest.R;
import com.melbetra.forest.utils.PathMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** An alarm's evidence: its info, images, clips and favourite star. */
@RunWith(RobolectricTestRunner.class)
public class EvidenceCenterTest {
    private SafetyScreen mScreen;

    @After
    public void tearDown() throws Exception {
        if (mScreen != null) {
            mScreen.close();
        }
    }

    /** The subscribers whose event handler threw, as EventBus reports them. */
    public static class HandlerFailures {
        /**
         * Gets one entry per reported failure, so the same subscriber can appear more than once.
         */
        final List<Object> subscribers = new ArrayList<>();

        @Subscribe
        public void onFailure(SubscriberExceptionEvent event) {
            subscribers.add(event.causingSubscriber);
        }
    }

    /**
     * Follows the next started activity with a 10000 ms limit, then settles 300 ms so its content
     * is filled before the caller reads it.
     */
    private EvidenceCenterActivity open(int row) throws Exception {
        if (mScreen == null) {
            mScreen = new SafetyScreen(null);
        }
        AppDriver.click(mScreen.row(row).findViewById(R.id.lay_sofe_item));
        EvidenceCenterActivity activity = (EvidenceCenterActivity) AppDriver.followNextActivity(10000);
        AppDriver.settle(300);
        return activity;
    }

    /**
     * Reads every child in order as a TextView; any other child type would throw
     * ClassCastException.
     */
    private static List<String> texts(LinearLayout column) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            texts.add(((TextView) column.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Gives the bitmap's width once a BitmapDrawable is set and 0 before that, so a test can poll
     * it until the image has loaded.
     */
    private static int loadedWidth(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void showsTheAlarmsInfoAndImagesAndATappedImageOpensTheBrowserAtIt() throws Exception {
        EvidenceCenterActivity activity = open(0);
        // The date row is compared with today in yyyy-MM-dd form, since row 0 comes from today's
        // list.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(Arrays.asList("粤B12345", today, "Shenzhen Fleet", "Forward collision warning"),
                texts(activity.mLinearContentLeft));
        List<String> right = texts(activity.mLinearContentRight);
        assertEquals("62 KM/H", right.get(0));
        assertEquals("Zhang Wei", right.get(2));
        assertEquals(Arrays.asList("Shennan Blvd, Futian, Shenzhen"), texts(activity.mLinearContentBottom));

        // Images sit two to a row, so three images take two rows and the second row's second slot
        // is invisible. "third" is the first slot of row two.
        assertEquals(2, activity.mLinearImage.getChildCount());
        ImageView third = activity.mLinearImage.getChildAt(1).findViewById(R.id.image1);
        assertEquals(View.INVISIBLE, activity.mLinearImage.getChildAt(1).findViewById(R.id.image2).getVisibility());
        // The image counts as loaded once its bitmap is 64 pixels wide.
        assertTrue(AppDriver.settleUntil(() -> loadedWidth(third) == 64, 5000));

        AppDriver.click(third);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof ImageBrowseWindow);
        ViewPager pager = window.getContentView().findViewById(R.id.pager_browse);
        // The browser opens on the tapped image, index 2 of its 3 pages.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void theInfoColumnsLeaveOutMissingValuesButNameAMissingDriver() throws Exception {
        // The alarm loses its speed and is marked as having evidence, with empty image and clip
        // lists, so its screen opens with nothing to show but the info.
        JsonObject alarm = SafetyScreen.alarm("e1", "10003", 6504, 5, 0);
        alarm.remove("speed");
        alarm.addProperty("hasEvidence", 1);
        alarm.add("evidence", JsonParser.parseString("{\"images\":[],\"first\":[],\"second\":[]}"));
        mScreen = new SafetyScreen(SafetyScreen.alarms(alarm));
        EvidenceCenterActivity activity = open(0);
        List<String> right = texts(activity.mLinearContentRight);
        // Without a speed the right column has only two rows. A missing driver is still named as
        // "No driver" rather than left out.
        assertEquals(2, right.size());
        assertEquals("No driver", right.get(1));
        assertEquals("Driver distracted", texts(activity.mLinearContentLeft).get(3));
    }

    @Test
    public void aRecordWithoutAStartTimeLeavesOutItsTimeRowsAndTheScreenClosesCleanly() {
        // the extras as the safety tab passes them, for a record without a start time
        PathMap detail = new PathMap("{\"carLicense\":\"粤B12345\",\"speed\":62,\"groupName\":\"Shenzhen Fleet\","
                + "\"alarmType\":6401,\"location\":\"Shennan Blvd\",\"lat\":22.54,\"lng\":114.05}");
        // Built directly so the extras arrive exactly as listed. The detail has no start time,
        // "pathMap" carries only a uuid, and the location list is empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvidenceCenterActivity.class)
                .putExtra("pathMapDetail", detail).putExtra("pathMap", new PathMap("{\"uuid\":\"e2\"}"))
                .putExtra("mapListLocation", new ArrayList<PathMap>());
        ActivityController<EvidenceCenterActivity> controller = Robolectric.buildActivity(EvidenceCenterActivity.class, intent).setup();
        EvidenceCenterActivity activity = controller.get();
        AppDriver.settle(300);
        // With no start time the left column has three rows instead of four. The landscape column
        // has six rows, against the eight a full record gets in the full-screen test.
        assertEquals(Arrays.asList("粤B12345", "Shenzhen Fleet", "Forward collision warning"), texts(activity.mLinearContentLeft));
        assertEquals(Arrays.asList("粤B12345", "62 KM/H", "Shenzhen Fleet", "No driver", "Forward collision warning",
                "Shennan Blvd"), texts(activity.findViewById(R.id.linear_content_land)));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppDriver.settleUntil(activity::isFinishing, 5000));
        // Pause, stop and destroy are driven after finishing, so an exception while the screen
        // releases its resources fails the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void fullScreenShowsTheLandscapeColumnWhosePagerOpensTheBrowserAtItsPage() throws Exception {
        EvidenceCenterActivity activity = open(0);
        // The full-screen button only requests landscape. The test then delivers a landscape
        // configuration itself so the activity switches its layout.
        AppDriver.click(activity.findViewById(R.id.btn_fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(land);
        AppDriver.settle(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_left_land).getVisibility());
        assertEquals(View.GONE, activity.mEvidenceRadioGroup.getVisibility());
        // In landscape the record's info fills one column of eight rows, while the radio group is
        // hidden.
        assertEquals(8, ((ViewGroup) activity.findViewById(R.id.linear_content_land)).getChildCount());

        ViewPager pager = activity.findViewById(R.id.pager_land);
        // Pager pages carry their index as tag, so tapping page 1 must open the browser at item 1.
        AppDriver.click(pager.findViewWithTag(1));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(1, ((ViewPager) window.getContentView().findViewById(R.id.pager_browse)).getCurrentItem());
    }

    @Test
    public void playsTheClipsWithOneControlAndBackReleasesThem() throws Exception {
        EvidenceCenterActivity activity = open(0);
        Button play = activity.findViewById(R.id.btn_play);
        TextView time = activity.findViewById(R.id.tv_time_duration);
        // first clips of two channels, the first with a second clip: 10.24 s + 5.12 s at most
        assertTrue(AppDriver.settleUntil(play::isEnabled, 5000));
        assertEquals("00:00/00:15", time.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evidenceSurfaceView2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.evidenceSurfaceView3).getVisibility());

        AppDriver.click(play);
        // The first tap starts playback, so the time moves past 00:00. The second tap pauses it,
        // and the time then stays unchanged over 500 ms.
        assertTrue(AppDriver.settleUntil(() -> !time.getText().toString().startsWith("00:00"), 5000));
        AppDriver.click(play);
        String paused = time.getText().toString();
        AppDriver.settle(500);
        assertEquals(paused, time.getText().toString());

        // Back must still finish the activity while clips are loaded.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppDriver.settleUntil(activity::isFinishing, 5000));
    }

    @Test
    public void doubleTappingAVideoWhoseSizeCouldNotBeReadLeavesTheViewsAsTheyAre() throws Exception {
        mScreen = new SafetyScreen(null);
        // Makes reading the first channel's first clip from the screen's local server fail, so
        // that video's size is unknown.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("http://127.0.0.1:" + mScreen.server.getPort()
                + "/api/safety/media?file=a1001-ch1-1.mp4"), new IllegalArgumentException("unreadable clip"));
        EvidenceCenterActivity activity = open(0);
        EvidenceSurfaceView video = activity.findViewById(R.id.evidenceSurfaceView1);
        View map = activity.findViewById(R.id.evidenceMapView);
        // Both views must be laid out first so their widths can be compared after the double tap.
        assertTrue(AppDriver.settleUntil(() -> video.isShown() && map.getWidth() > 0, 5000));
        int width = video.getWidth();
        int mapWidth = map.getWidth();
        // Registered only around the taps, so a handler that throws is reported here through
        // EventBus's SubscriberExceptionEvent. The finally block unregisters it even if a touch
        // throws.
        HandlerFailures failures = new HandlerFailures();
        EventBus.getDefault().register(failures);
        try {
            long down = SystemClock.uptimeMillis();
            // Two taps 150 ms apart, each with its up 50 ms after its down, make one double tap.
            for (long at : new long[]{down, down + 150}) {
                video.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 20, 20, 0));
                video.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 20, 20, 0));
            }
            AppDriver.settle(300);
        } finally {
            EventBus.getDefault().unregister(failures);
        }
        // The video container's handler must not have thrown, and neither view may have changed
        // width.
        assertFalse(failures.subscribers.contains(activity.mEvidenceVideoAndMapView));
        assertEquals(width, video.getWidth());
        assertEquals(mapWidth, map.getWidth());
    }

    @Test
    public void aStarredAlarmIsListedUnderFavouritesUntilItsStarIsTapped() throws Exception {
        // Row 1 is starred from its evidence screen. The favourites tab then holds only that
        // alarm, tapping its fast-deal area there removes it, and the evidence centre still lists
        // all 4.
        EvidenceCenterActivity activity = open(1);
        AppDriver.click(activity.mCollectImageView);
        activity.finish();
        AppDriver.click(mScreen.main.findViewById(R.id.btn_favorite));
        assertEquals(Arrays.asList("Huanggang Rd, Futian, Shenzhen"),
                mScreen.column(R.id.tv_address));
        assertEquals(Arrays.asList("粤B24680( Li Na )"), mScreen.column(R.id.tv_car_infor));
        AppDriver.click(mScreen.row(0).findViewById(R.id.rl_item_fast_deal));
        assertEquals(0, mScreen.count());
        AppDriver.click(mScreen.main.findViewById(R.id.btn_evidence_center));
        mScreen.settle();
        assertEquals(4, mScreen.count());
    }

    @Test
    public void anAlarmWithoutEvidenceOrWhoseEvidenceIsGoneSaysSo() throws Exception {
        mScreen = new SafetyScreen(null);
        // Row 2 toasts at once that there is no evidence. Row 3 toasts only after the screen
        // settles, and no activity follows within 300 ms.
        AppDriver.click(mScreen.row(2).findViewById(R.id.lay_sofe_item));
        assertEquals("This alarm has no evidence", ShadowToast.getTextOfLatestToast());
        AppDriver.click(mScreen.row(3).findViewById(R.id.lay_sofe_item));
        mScreen.settle();
        assertEquals("The evidence of this alarm no longer exists", ShadowToast.getTextOfLatestToast());
        assertFalse(AppDriver.followNextActivity(300) != null);
    }
}
