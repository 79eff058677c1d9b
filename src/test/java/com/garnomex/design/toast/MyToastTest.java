/*
 * Shows toasts through MyToast's static entry points and reads them back from Robolectric's
 * ShadowToast after draining the main looper. It checks text, duration and gravity for the default
 * and top styles, and that empty or null text produces no toast.
 */
package com.garnomex.design.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app's toasts as screens show them: a message in the dim style, at the top, and none for an empty text. */
@RunWith(RobolectricTestRunner.class)
public class MyToastTest {

    @Test
    public void messagesShowInTheirStylesAndEmptyOnesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MyToast.show(activity, "Saved to album");
        // Idling the main looper first runs any work posted to the main thread, so the latest
        // toast is the one just requested.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved to album", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());

        MyToast.showTop("Copied");
        ShadowLooper.idleMainLooper();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());

        // Reset clears the recorded toasts, so the null check below reflects only the empty and
        // null calls.
        ShadowToast.reset();
        MyToast.show("");
        MyToast.show((String) null);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}
