package com.garnomex.commonbiz.dialog.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import com.garnomex.commbizwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The scheduled-publish time picker, opened as the post settings screen opens it: it starts at a
 * time inside the allowed range (3 hours to 15 days ahead); a pick in the past is put back into the
 * range, with a toast that says why.
 */
@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {

    @Test
    public void startsInRangeAndPutsAPastPickBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerDialog2 picker = new TimePickerDialog2(activity);
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        long now = System.currentTimeMillis();
        assertTrue(TimeUtils.isMillisInRange(picker.getSelectedMillis()));
        assertTrue(picker.getSelectedMillis() >= now + 3 * 3600_000L);
        assertNull(ShadowToast.getTextOfLatestToast());

        // the first date of the date wheel is last year's 1 December
        WheelView<?> dateWheel = dialog.findViewById(R.id.wv_first);
        dateWheel.setSelectedItemPosition(0, false, 0);
        // the wheels turn back to the corrected time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(activity.getString(R.string.publish_publisher_time_scope), ShadowToast.getTextOfLatestToast());
        assertTrue(TimeUtils.isMillisInRange(picker.getSelectedMillis()));
    }
}
