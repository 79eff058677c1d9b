package com.ss.android.ugc.aweme.player.sdk.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.ugc.playerkit.exp.config.PlayerExperiments;
import com.ss.android.ugc.playerkit.model.LoadControlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The player's load control asked, as the engine asks it while buffering, whether playback may start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadControlImplTest {

    @After
    public void clearExperiment() {
        PlayerExperiments.setLoadControlConfig(null);
    }

    @Test
    public void theBufferNeededAfterAStallGrowsWithEachStallAndAPreloadedVideoStartsSooner() {
        LoadControlImpl control = new LoadControlImpl();

        // first start: a video that was not preloaded needs more than 1000 ms buffered
        assertFalse(control.shouldStartPlayback(1000, 1f, false));
        assertTrue(control.shouldStartPlayback(1001, 1f, false));
        control.markPreloaded();
        assertTrue(control.shouldStartPlayback(201, 1f, false));

        // first stall: 200 ms; second: 200 + 1 * 9 * 200 = 2000 ms; third: 3800 ms
        assertFalse(control.shouldStartPlayback(100, 1f, true));
        assertTrue(control.shouldStartPlayback(300, 1f, true));
        assertFalse(control.shouldStartPlayback(1500, 1f, true));
        assertTrue(control.shouldStartPlayback(2100, 1f, true));
        assertFalse(control.shouldStartPlayback(3800, 1f, true));
        assertTrue(control.shouldStartPlayback(3801, 1f, true));
    }

    @Test
    public void withTheSpeedExperimentAStallEndsWhenTheBufferGrowsFasterThanPlayback() {
        LoadControlConfig config = new LoadControlConfig();
        config.enable = true;
        config.speedThreshold = 1.5;
        config.enableAverageSpeedParam = true;
        PlayerExperiments.setLoadControlConfig(config);
        LoadControlImpl control = new LoadControlImpl();

        assertFalse(control.shouldStartPlayback(100, 1f, true));
        // 50 ms of video in 100 ms: slower than playback
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertFalse(control.shouldStartPlayback(150, 1f, true));
        // 350 ms of video in 200 ms since the stall began: 1.75 times playback
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertTrue(control.shouldStartPlayback(450, 1f, true));
    }
}
