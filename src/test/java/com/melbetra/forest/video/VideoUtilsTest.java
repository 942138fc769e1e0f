/*
 * Checks VideoUtils' channel-to-tile placement and channel ordering as plain JUnit, without
 * Robolectric.
 */
package com.melbetra.forest.video;

import static org.junit.Assert.assertEquals;

import com.melbetra.forest.video.base.entity.ChannelInfo;
import com.melbetra.forest.video.base.utils.VideoUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Which channel goes on which page and tile. */
public class VideoUtilsTest {
    private final VideoUtils mVideoUtils = VideoUtils.getInstance();

    @Test
    public void aFullPageHoldsTheNextChannelsInTileOrder() {
        // Page 1 with -1 and 4 places a full page: channels 4 to 7 on tiles 0 to 3, with the keys
        // in that order.
        Map<Integer, Integer> page = mVideoUtils.getChannelsMap(1, -1, 4);

        assertEquals(new ArrayList<>(List.of(4, 5, 6, 7)), new ArrayList<>(page.keySet()));
        assertEquals(new ArrayList<>(List.of(0, 1, 2, 3)), new ArrayList<>(page.values()));
    }

    @Test
    public void theLastPageHoldsOnlyTheChannelsLeft() {
        // Page 2 with 9 % 4 = 1 and 4 places only channel 8, on tile 0. Page 0 with 4 % 9 = 4 and
        // 9 places channels 0 to 3 on tiles 0 to 3.
        assertEquals(Map.of(8, 0), mVideoUtils.getChannelsMap(2, 9 % 4, 4));
        assertEquals(Map.of(0, 0, 1, 1, 2, 2, 3, 3), mVideoUtils.getChannelsMap(0, 4 % 9, 9));
    }

    @Test
    public void allChannelsComeInChannelOrder() {
        Map<Integer, ChannelInfo> states = new LinkedHashMap<>();
        // Inserted as 2, 0, 1, so the LinkedHashMap's iteration order differs from channel order
        // and the ordering must come from getAllChannels.
        for (int channel : new int[]{2, 0, 1}) {
            ChannelInfo info = new ChannelInfo();
            info.setChannel(channel);
            states.put(channel, info);
        }

        List<ChannelInfo> all = mVideoUtils.getAllChannels(states);

        assertEquals(3, all.size());
        for (int i = 0; i < all.size(); i++) {
            assertEquals(i, all.get(i).getChannel());
        }
    }
}
