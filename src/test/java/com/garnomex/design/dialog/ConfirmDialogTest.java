/*
 * Builds a ConfirmDialog with description, action and cancel texts and an action listener but no
 * title, shows it through DialogUtils.safeShow, then checks the shown texts and the
 * title-versus-divider visibility. A click on the action view must both run the listener and
 * dismiss the dialog.
 */
package com.garnomex.design.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.design.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The confirm dialog as screens show it: built with a text and an action, shown through DialogUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void showsTextsAndActionRunsListenerThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, since locals captured by a lambda
        // must be effectively final.
        boolean[] clicked = {false};
        ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                .setDescString("Delete this draft?")
                .setActionString("Delete")
                .setCancelString("Keep")
                .setActionClickListener(v -> clicked[0] = true)
                .create();

        DialogUtils.safeShow(dialog);

        assertTrue(dialog.isShowing());
        assertEquals("Delete this draft?", ((TextView) dialog.findViewById(R.id.tv_dialog_desc)).getText().toString());
        assertEquals("Keep", ((TextView) dialog.findViewById(R.id.tv_dialog_cancel)).getText().toString());
        // Without a title the title line gives way to the divider.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_dialog_title).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_title_divide).getVisibility());

        // performClick runs the click handler synchronously, so the flag and the dismissal can be
        // checked right after it.
        dialog.findViewById(R.id.tv_dialog_action).performClick();

        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
