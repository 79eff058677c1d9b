package com.garnomex.commonbiz.doublelike;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The heart a double tap on a work's picture shows, as the detail lists set it up (scaled down, scaling out at its
 * end): it shows over the picture, plays, and goes away by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleLikePopupTest {

    @Test
    public void theHeartShowsOverThePictureAndGoesAwayByItself() {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        View picture = new View(detail);
        detail.setContentView(picture);
        shadowOf(Looper.getMainLooper()).idle();

        DoubleLikePopup heart = DoubleLikePopup.create();
        heart.setScaleOutOnEnd(true);
        heart.setScale(0.8F);
        heart.show(picture);
        assertTrue(heart.isShowing());

        for (int i = 0; i < 40 && heart.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(heart.isShowing());
    }
}
