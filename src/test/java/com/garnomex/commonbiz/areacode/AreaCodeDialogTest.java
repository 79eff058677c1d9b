/*
 * Opens the area code picker from a phone number field and chooses a code from the picker's list.
 * The picker is a dialog that appears only after the main looper runs, and its list builds child
 * rows only after the test measures and lays it out.
 */
package com.garnomex.commonbiz.areacode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.widget.PhoneNumberEditor;
import com.garnomex.lib.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone number field's area code picker: tapping the code opens the full-screen list of codes
 * grouped under their letters (from the bundled list while no setting overrides it), and choosing
 * one puts it in the field and closes the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeDialogTest {

    @Before
    public void setUp() {
        // Sets up the app's base services before the field is built.
        App.onCreate(RuntimeEnvironment.getApplication());
    }

    @Test
    public void choosingACodePutsItInThePhoneField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneNumberEditor editor = new PhoneNumberEditor(activity);
        activity.setContentView(editor);
        // With nothing chosen yet, the field shows "+86".
        assertEquals("+86", editor.getAreaCode());

        editor.findViewById(R.id.area_code).performClick();
        // The dialog is shown through the main looper, so the looper must be idled before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_area_codes);
        // A RecyclerView creates no children until it is measured and laid out; without this, the
        // scan below would find nothing and japan would stay null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // This count includes every adapter entry, not only the rows that are laid out.
        assertEquals(7, list.getAdapter().getItemCount());

        View japan = null;
        // Rows without a country_name view give null and are skipped; if more than one row
        // matches, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.country_name);
            if (name != null && "Japan".contentEquals(name.getText())) {
                japan = list.getChildAt(i);
            }
        }
        japan.performClick();

        assertEquals("+81", editor.getAreaCode());
        assertFalse(dialog.isShowing());
    }
}
