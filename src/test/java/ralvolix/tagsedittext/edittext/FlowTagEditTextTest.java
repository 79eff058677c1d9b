/*
 * Puts a FlowTagEditText on an activity and drives its input field, which is always the last
 * child. type() sets the text and fires the keyboard's Done action, which commits the text as a
 * tag only when a listener is set and accepts it. Text that is not committed stays in the field
 * and is reported by getNotCommitTags. Backspace on an empty field removes the last tag, and a tap
 * on a tag view removes that tag.
 */
package ralvolix.tagsedittext.edittext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import ralvolix.tagsedittext.R;

/** The tag editor on a screen: the keyboard's action commits the typed tag, backspace and a tap delete one. */
@RunWith(RobolectricTestRunner.class)
public class FlowTagEditTextTest {

    private FlowTagEditText showEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowTagEditText editor = new FlowTagEditText(activity);
        activity.setContentView(editor);
        return editor;
    }

    private BackSpaceListenEditText input(FlowTagEditText editor) {
        // Tags are inserted before the input field, so the last child stays the input however many
        // tags there are.
        return (BackSpaceListenEditText) editor.getChildAt(editor.getChildCount() - 1);
    }

    private void type(FlowTagEditText editor, String text) {
        input(editor).setText(text);
        // Done on the input is the path that commits a tag.
        input(editor).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private void backspace(FlowTagEditText editor) {
        // Only a key-down event is sent.
        input(editor).onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Test
    public void typedTagsAreAddedBeforeTheInputAndDeletedByBackspaceOrTap() {
        FlowTagEditText editor = showEditor();
        // Before any tag the first child is a "+" view and the input is hidden.
        assertEquals("+", ((TextView) editor.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, input(editor).getVisibility());
        // The listener's answer decides the commit; false for "spam" leaves that word uncommitted.
        editor.setTagsEditListener(tag -> !tag.equals("spam"));

        type(editor, "cosplay");
        type(editor, "spam");
        type(editor, "night");
        // "spam" was rejected, and typing "night" replaced its text, so the children are the two
        // tags and the input, and nothing is left uncommitted.
        assertEquals(Arrays.asList("cosplay", "night"), editor.getTags());
        assertEquals(3, editor.getChildCount());
        assertEquals("night", ((TextView) editor.getChildAt(1).findViewById(R.id.single_tag)).getText().toString());
        assertEquals(View.VISIBLE, input(editor).getVisibility());
        assertEquals("", editor.getNotCommitTags());

        // The input is empty, so backspace removes the last tag, "night".
        backspace(editor);
        assertEquals(Collections.singletonList("cosplay"), editor.getTags());
        // Tapping the remaining tag view removes "cosplay", leaving a single child.
        editor.getChildAt(0).performClick();
        assertTrue(editor.getTags().isEmpty());
        assertEquals(1, editor.getChildCount());
    }

    @Test
    public void rejectedOrUnlistenedTextStaysAndBackspaceOnTextKeepsTags() {
        FlowTagEditText editor = showEditor();
        // With no listener set, Done commits nothing and the text stays in the field.
        type(editor, "cosplay");
        assertTrue(editor.getTags().isEmpty());
        assertEquals("cosplay", editor.getNotCommitTags());

        editor.setTagsEditListener(tag -> !tag.equals("spam"));
        type(editor, "cosplay");
        type(editor, "spam");
        assertEquals("spam", editor.getNotCommitTags());
        // The field still holds "spam", so backspace leaves the committed tags alone.
        backspace(editor);
        assertEquals(Collections.singletonList("cosplay"), editor.getTags());
    }
}
