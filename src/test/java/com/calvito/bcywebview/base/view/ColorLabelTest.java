/*
 * Adds a ColorLabel inside a wrap-content FrameLayout in a real activity, records its laid-out
 * width, changes the text to a longer one, lays it out again and checks that the width grew.
 */
package com.calvito.bcywebview.base.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The slanted colour label: it takes the width of its text. */
@RunWith(RobolectricTestRunner.class)
public class ColorLabelTest {

    @Test
    public void longerTextWidensTheLaidOutLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty attribute set builds the view with its default styling, as inflating it with no
        // attributes would.
        ColorLabel label = new ColorLabel(activity, Robolectric.buildAttributeSet().build());
        label.setText("New");
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(frame);
        // Idling the main looper runs the pending measure and layout pass; before it, getWidth()
        // is still 0.
        ShadowLooper.idleMainLooper();
        int width = label.getWidth();

        label.setText("New this week");
        ShadowLooper.idleMainLooper();
        // The failure message prints the new width after the old one, so a failed run shows both
        // numbers.
        assertTrue(label.getWidth() + " after " + width, label.getWidth() > width);
    }
}
