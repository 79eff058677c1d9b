/*
 * Gives ProgressReporter a player whose position and duration are plain fields, and collects each
 * value it reports. The Robolectric main looper is idled by hand, so reports fall at known points.
 * A report is position over duration as a percentage: 1500 of 6000 gives 25.
 */
package com.ss.android.ugc.aweme.player.sdk.util;

import static org.junit.Assert.assertEquals;

import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.impl.TypedPlayerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The player kit's progress reports: the played share every 300 ms until stopped; none past a zero duration. */
@RunWith(RobolectricTestRunner.class)
public class ProgressReporterTest {
    private long position;
    private long duration = 6000;
    private final List<Float> reports = new ArrayList<>();

    private final Player player = new TypedPlayerSession(null) {
        @Override
        public long getCurrentPosition() {
            return position;
        }

        @Override
        public long getDuration() {
            return duration;
        }
    };

    @Test
    public void reportsThePlayedShareEvery300msUntilStopped() {
        ProgressReporter reporter = new ProgressReporter(player, reports::add);
        position = 1500;
        reporter.start();
        // The first report comes without waiting for 300 ms, giving 1500/6000 = 25. One 300 ms
        // step later, 3000/6000 gives 50.
        ShadowLooper.idleMainLooper();
        position = 3000;
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // After stop, a further second of looper time at position 6000 must not add 100.
        reporter.stop();
        position = 6000;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(List.of(25f, 50f), reports);
    }

    @Test
    public void zeroDurationReportsZero() {
        // With a zero duration the single report is 0, not the result of dividing by zero.
        duration = 0;
        ProgressReporter reporter = new ProgressReporter(player, reports::add);
        reporter.start();
        ShadowLooper.idleMainLooper();
        reporter.stop();

        assertEquals(List.of(0f), reports);
    }

    @Test
    public void startingAgainKeepsOneReportEvery300ms() {
        ProgressReporter reporter = new ProgressReporter(player, reports::add);
        position = 1500;
        reporter.start();
        // Starting twice must not schedule a second repeating report, so there is still one value
        // per 300 ms tick.
        reporter.start();
        ShadowLooper.idleMainLooper();
        position = 3000;
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        reporter.stop();

        assertEquals(List.of(25f, 50f), reports);
    }
}
