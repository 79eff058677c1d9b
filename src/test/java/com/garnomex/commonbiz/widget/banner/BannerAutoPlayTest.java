/*
 * Sets up BcyConvenientBanner in a Robolectric activity with three strings and a page holder,
 * starts auto-play at 3000 ms and moves the main looper clock by hand. Each 3000 ms step moves the
 * current item forward by one, from 0 to 1 to 2, and the step after the last brings it back to 0.
 * After stopAutoPlay, six more seconds leave it at 0.
 */
package com.garnomex.commonbiz.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.b.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * A feed banner as the card holders use it: pages from a holder, auto-play every few seconds, and after the last
 * page it comes back to the first.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAutoPlayTest {
    @Test
    public void autoPlayTurnsPagesAndLoops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BcyConvenientBanner<String> banner = new BcyConvenientBanner<>(activity);
        activity.setContentView(banner);
        List<String> items = Arrays.asList("first", "second", "third");
        // Each page gets its own TextPage through the constructor reference.
        banner.setData(TextPage::new, items);
        banner.startAutoPlay(3000);
        assertEquals(0, banner.getCurrentItem());

        idle(3000);
        assertEquals(1, banner.getCurrentItem());
        idle(3000);
        assertEquals(2, banner.getCurrentItem());
        idle(3000);
        // The third step wraps from page 2 back to page 0.
        assertEquals(0, banner.getCurrentItem());

        banner.stopAutoPlay();
        // Six seconds would be two steps if auto-play were still running.
        idle(6000);
        assertEquals(0, banner.getCurrentItem());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Implements b with two overloads: one creates a TextView, and the other writes the item's
     * string into it. The view is kept in a field so the second call writes into the view the
     * first one made.
     */
    static class TextPage implements b<String> {
        private TextView view;

        @Override
        public View a(Context context) {
            view = new TextView(context);
            return view;
        }

        @Override
        public void a(Context context, int position, String data) {
            view.setText(data);
        }
    }
}
