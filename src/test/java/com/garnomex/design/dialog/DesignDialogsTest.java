/*
 * Exercises three dialogs, each against a fresh activity: a ListDialog built from two rows, a
 * vertical-button ConfirmDialog2, and a BcyProgressDialog. Actions append their names to one list,
 * so each assertion checks both which action ran and that no other did. The list and confirm
 * dialogs are shown again after closing, to test a second path on the same instance.
 */
package com.garnomex.design.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnomex.lib.design.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The design library's list, vertical confirm and progress dialogs, built and shown as the screens build them. */
@RunWith(RobolectricTestRunner.class)
public class DesignDialogsTest {

    /**
     * Action names in click order; JUnit 4 creates a new test instance per test, so the list
     * starts empty each time.
     */
    private final List<String> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void listDialogRowsRunTheirActionAndClose() {
        // The second addItem overload also takes a text colour, checked below as Color.RED on the
        // second row.
        ListDialog dialog = new ListDialog.Builder(activity)
                .addItem("Pin to my profile", v -> clicks.add("pin"))
                .addItem("Delete", Color.RED, v -> clicks.add("delete"))
                .create();
        dialog.safeShow();

        // Rows are children of item_container in the order they were added, so index 1 is the
        // Delete row.
        ViewGroup rows = dialog.findViewById(R.id.item_container);
        assertEquals(2, rows.getChildCount());
        TextView delete = rows.getChildAt(1).findViewById(R.id.list_dialog_item_content);
        assertEquals("Delete", delete.getText().toString());
        assertEquals(Color.RED, delete.getCurrentTextColor());
        // dividers only between rows
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.list_dialog_item_divider).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.list_dialog_item_divider).getVisibility());

        // The click goes to the row view itself, not its text, and must run that row's listener
        // and close the dialog.
        rows.getChildAt(1).performClick();
        assertEquals(List.of("delete"), clicks);
        assertFalse(dialog.isShowing());

        // a tap beside the rows closes it and runs nothing
        dialog.show();
        // After reshowing, a click on the background view must dismiss the dialog without adding
        // to clicks, which still holds only the earlier delete.
        dialog.findViewById(R.id.list_dialog_background).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("delete"), clicks);
    }

    @Test
    public void verticalConfirmShowsItsTextsAndConfirmRunsTheActionThenCloses() {
        ConfirmDialog2 dialog = new ConfirmDialog2.Builder(activity)
                .setTitle("Leave basic mode?")
                .setContent("All features come back.")
                .setConfirmText("Open full app")
                .setCancelText("Stay")
                .setConfirmClickListener(v -> clicks.add("confirm"))
                .build();
        dialog.show();

        assertEquals("Leave basic mode?", ((TextView) dialog.findViewById(R.id.confirm_vertical_title)).getText().toString());
        assertEquals("All features come back.", ((TextView) dialog.findViewById(R.id.confirm_vertical_content)).getText().toString());
        assertEquals("Stay", ((TextView) dialog.findViewById(R.id.confirm_vertical_cancel)).getText().toString());
        // The confirm button is a container whose label sits in a nested tv_button_text view, so
        // the text is read from that child while the click below goes to the container.
        View confirm = dialog.findViewById(R.id.confirm_vertical_confirm);
        assertEquals("Open full app", ((TextView) confirm.findViewById(R.id.tv_button_text)).getText().toString());

        // Cancel closes the dialog without running the confirm listener, so clicks stays empty.
        dialog.findViewById(R.id.confirm_vertical_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicks.isEmpty());

        // Showing the same instance again lets the confirm path be tested through the confirm view
        // already held.
        dialog.show();
        confirm.performClick();
        assertEquals(List.of("confirm"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsItsTextAndTheProgressGiven() {
        // create() builds the dialog without showing it, which is what lets progress be set before
        // show.
        BcyProgressDialog dialog = new BcyProgressDialog.Builder(activity).setContent("Installing plugin").create();
        // progress given before it shows is dropped
        dialog.setProgress(10);
        dialog.show();

        assertEquals("Installing plugin", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        // The empty progress text is what shows that the 10 given earlier was not applied.
        assertEquals("", ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());
        // Once shown, progress 40 is formatted through the design_progress string resource with 40
        // as its argument.
        dialog.setProgress(40);
        assertEquals(activity.getString(R.string.design_progress, 40),
                ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());
    }
}
