/*
 * Parses a model string with two video_list entries through VideoModelParser and wraps it in
 * VideoResolutionProvider. The test then checks the resolution and bitrate pairs, the label and
 * the unwrapped model. A null model is checked too.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.simplayer.tt.VideoModelParser;
import com.ss.ttvideoengine.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The resolutions a DASH play offers (DashPrepareHelper's catalog), read from the video's model string. */
@RunWith(RobolectricTestRunner.class)
public class VideoResolutionProviderTest {

    @Test
    public void listsEachResolutionWithItsBitrateUnderTheVideoId() {
        VideoModel model = VideoModelParser.INSTANCE.parse("{\"video_id\":\"v1\",\"video_list\":["
            + "{\"resolution\":\"Standard\",\"bitrate\":300000},{\"resolution\":\"High\",\"bitrate\":700000}]}");
        VideoResolutionProvider provider = new VideoResolutionProvider(model);

        List<Pair<IResolution, Integer>> list = provider.getResolutionList();
        // Entries come back in video_list order. Each resolution string is mapped to its
        // IResolution constant and paired with its bitrate.
        assertEquals(2, list.size());
        assertEquals(IResolution.Standard, list.get(0).first);
        assertEquals(300000, (int) list.get(0).second);
        assertEquals(IResolution.High, list.get(1).first);
        assertEquals(700000, (int) list.get(1).second);
        // The label is the model's video_id, not a resolution name.
        assertEquals("v1", provider.getResolutionLabel());
        // unwrap is expected to return the very object passed to the constructor.
        assertSame(model, VideoModelUnwrapper.unwrap(provider));

        // Without a model there is nothing to offer and no label.
        VideoResolutionProvider none = new VideoResolutionProvider(null);
        assertTrue(none.getResolutionList().isEmpty());
        assertNull(none.getResolutionLabel());
    }
}
