/*
 * Drives PlayerTipsController on a bare View inside a Robolectric activity and reads the text of
 * the latest popup window that the shadow application recorded. The callback given to attach
 * counts each time the controller reports a tip as shown. App.onCreate runs with the Robolectric
 * application before each test.
 */
package com.garnomex.commonbiz.video.ui.widget.tips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnomex.commonbiz.video.R;
import com.garnomex.lib.base.App;
import com.ss.ttvideoengine.Resolution;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The player's tips: two quick taps on a slow video show the bad-network tip; the 1080p tip shows
 * once, a second after attaching, and never again.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTipsControllerTest {
    /**
     * Incremented by the callback passed to attach. JUnit makes a fresh test instance for each
     * test, so the count starts at zero, and in the quality test it spans both loop passes.
     */
    private int controllerShown;

    @Before
    public void setUp() {
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void twoQuickInteractionsShowTheBadNetworkTip() {
        View anchor = anchor();
        PlayerTipsController tips = new PlayerTipsController();
        tips.attach(anchor, () -> controllerShown++);

        // The first interaction alone shows nothing. The second comes right after it with no clock
        // advanced, and it shows the bad-network tip.
        tips.onInteraction();
        assertEquals(0, controllerShown);
        tips.onInteraction();

        assertEquals(1, controllerShown);
        assertEquals("Tips bad network", shownText());
    }

    @Test
    public void theQualityTipShowsOnce() {
        // Two controllers in turn, each given High and ExtremelyHigh resolutions and one second of
        // looper time. Only the first shows the 1080p tip, so whether it was shown is kept beyond
        // one controller instance.
        for (int i = 0; i < 2; i++) {
            PlayerTipsController tips = new PlayerTipsController();
            tips.setResolutions(new Resolution[]{Resolution.High, Resolution.ExtremelyHigh});
            tips.attach(anchor(), () -> controllerShown++);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(1, controllerShown);
        assertEquals("Tips quality 1080", shownText());
    }

    private View anchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        return anchor;
    }

    private static String shownText() {
        // The shadow application keeps the last PopupWindow shown, and the tip's text sits in its
        // view with id tips.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.tips)).getText().toString();
    }
}
