/*
 * Runs BackUtils.searchAllVideo against a local server loaded with PlaybackData. It checks the
 * month map posted to its LiveData, keyed by year and two-digit month, with one bit per recorded
 * day.
 */
package com.melbetra.forest.video.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melbetra.forest.AppDriver;
import com.melbetra.forest.base.entity.HttpMsg;
import com.melbetra.forest.video.back.model.BackUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.Map;

import platform.PlatformServer;

/** The S17 platform's recording calendar turned into a day bitmask per month. */
@RunWith(RobolectricTestRunner.class)
public class BackUtilsTest {
    private PlatformServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(PlaybackData.json());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Year, then zero-padded month, so month 3 gives the year followed by "03".
     */
    private static String key(YearMonth month) {
        return String.format("%d%02d", month.getYear(), month.getMonthValue());
    }

    @Test
    public void eachRecordedDaySetsItsOneBitInItsMonthHoweverManyFilesItHas() {
        BackUtils backUtils = new BackUtils();
        backUtils.searchAllVideo("127.0.0.1:" + mServer.getPort(), PlaybackData.CAR + "02+01380001", 0, 15, 1);

        // Waits until the LiveData holds a value.
        assertTrue(AppDriver.settleUntil(() -> backUtils.getSearchAllLiveData().getValue() != null, 5000));
        HttpMsg result = backUtils.getSearchAllLiveData().getValue();
        Map<?, ?> months = (Map<?, ?>) result.getMsg();
        // Three months have recordings: this one, the one before it, and the same month a year
        // back. These three keys always differ.
        assertEquals(3, months.size());
        // Day d sets bit d - 1, so days 3 and 5 give 4 | 16 = 20. Day 3's five recordings still
        // set only bit 2.
        assertEquals(1 << 2 | 1 << 4, months.get(key(PlaybackData.MONTH)));
        // Day 7 of last month gives 1 << 6 = 64; day 4 a year ago gives 1 << 3 = 8.
        assertEquals(1 << 6, months.get(key(PlaybackData.LAST_MONTH)));
        assertEquals(1 << 3, months.get(key(PlaybackData.MONTH.minusYears(1))));
    }
}
