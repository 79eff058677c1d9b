/*
 * An EditText that reports each backspace key-down to an optional listener and gives the soft
 * keyboard a non-editable input connection. The listener runs before the normal key handling, so
 * the deletion itself still happens afterward.
 */
package ralvolix.tagsedittext.edittext;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

@SuppressWarnings("unused")
public class BackSpaceListenEditText extends AppCompatEditText {

    /**
     * Null until set; while null, backspace gets only the default handling.
     */
    private OnBackspacePressListener backspaceListener;

    public BackSpaceListenEditText(Context context) {
        super(context);
    }

    public BackSpaceListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackSpaceListenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackspacePressListener(OnBackspacePressListener listener) {
        this.backspaceListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fires on every delete key-down, whether or not the field holds text; the listener
        // decides what to do with an empty field.
        if (keyCode == KeyEvent.KEYCODE_DEL && backspaceListener != null) {
            backspaceListener.onBackspacePress();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // TYPE_NULL asks the keyboard to send plain key events instead of editing the text through
        // the connection.
        editorInfo.inputType = EditorInfo.TYPE_NULL;
        editorInfo.actionLabel = null;
        // The text before the cursor is always reported as a single space
        return new BaseInputConnection(this, false) {
            @Override
            public CharSequence getTextBeforeCursor(int n, int flags) {
                return blankText(n, flags);
            }

            // Ignores n and flags, so every requested length gets the same one-character string.
            public String blankText(int n, int flags) {
                return " ";
            }
        };
    }

    public interface OnBackspacePressListener {
        void onBackspacePress();
    }
}
