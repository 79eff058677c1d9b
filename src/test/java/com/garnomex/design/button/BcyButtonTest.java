/*
 * Builds the button from an attribute set carrying its three texts and a selected theme, places it
 * in a laid-out activity, then walks it through setState 1, 2 and back to 0. After each call it
 * checks the text and colour of the same inner button_text view, so the test relies on the button
 * updating that view in place rather than replacing it.
 */
package com.garnomex.design.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garnomex.lib.design.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The follow button as the circle header lays it (its two texts), in its three states and with the weak theme. */
@RunWith(RobolectricTestRunner.class)
public class BcyButtonTest {

    @Test
    public void eachStateShowsItsTextAndTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes stand in for layout XML; selected_theme is passed as the string "2", and
        // with it the selected state is expected to show D_Gray text instead of D_White.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.unselected_text, "Follow")
                .addAttribute(R.attr.selected_text, "Followed")
                .addAttribute(R.attr.loading_text, "Following")
                .addAttribute(R.attr.selected_theme, "2")
                .build();
        BcyButton button = new BcyButton(activity, attrs);
        FrameLayout root = new FrameLayout(activity);
        // The 216 by 96 size asked for here is what the height check below expects the button to
        // override; at a density of 1.0 the expected height is round(28 × 1.0) = 28 px, not 96.
        root.addView(button, new FrameLayout.LayoutParams(216, 96));
        activity.setContentView(root);
        TextView text = button.findViewById(R.id.button_text);

        assertEquals("Follow", text.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.D_White), text.getCurrentTextColor());
        // In the initial unselected state the left drawable is hidden.
        assertEquals(View.GONE, button.findViewById(R.id.left_drawable).getVisibility());
        // the small size keeps its own height whatever the layout asks
        assertEquals(Math.round(28 * activity.getResources().getDisplayMetrics().density), button.getLayoutParams().height);

        // State 1 shows the loading text but keeps the unselected white colour.
        button.setState(1);
        assertEquals("Following", text.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.D_White), text.getCurrentTextColor());

        // State 2 changes both text and colour; the assertNotEquals guards against D_Gray and
        // D_White resolving to the same colour, which would let the gray check pass without
        // proving a change.
        button.setState(2);
        assertEquals("Followed", text.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.D_Gray), text.getCurrentTextColor());
        assertNotEquals(ContextCompat.getColor(activity, R.color.D_White), text.getCurrentTextColor());

        // Going back to 0 after 2 restores the unselected text.
        button.setState(0);
        assertEquals("Follow", text.getText().toString());
    }
}
