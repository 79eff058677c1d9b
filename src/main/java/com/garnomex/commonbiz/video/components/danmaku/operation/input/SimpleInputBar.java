package com.garnomex.commonbiz.video.components.danmaku.operation.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnomex.commonbiz.video.R;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Wraps an inflated row holding an EditText and a send button, and reports text to one
 * SendListener when the button is clicked or the keyboard issues a send, done, go or next action.
 * Gaining focus on the EditText opens the soft keyboard. focusAndSelectEnd combines focusing,
 * showing the keyboard and moving the cursor to the end. Every constructor inflates the row, and
 * setupViews must follow inflateLayout because it looks up views inside container.
 */
public class SimpleInputBar extends FrameLayout {
    public static ChangeQuickRedirect patchRedirect;

    private LinearLayout container;

    private EditText editText;

    private TextView sendButton;

    private SendListener sendListener;

    public SimpleInputBar(Context context) {
        this(context, null);
    }

    public SimpleInputBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public SimpleInputBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    /**
     * focus并且选中末尾
     */
    public void focusAndSelectEnd() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21170).isSupported) {
            return;
        }
        // If the EditText is not yet focused, requestFocus fires onFocusChanged, which opens the
        // keyboard. If it already has focus, no focus change occurs, so the keyboard is shown
        // explicitly after 100 ms instead.
        if (!editText.hasFocus()) {
            editText.requestFocus();
        } else {
            editText.postDelayed(this::showKeyboard, 100L);
        }
        // Places the cursor after the last character, for example at index 5 for a five-character
        // text.
        editText.setSelection(getText().length());
    }

    public void setText(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 21171).isSupported) {
            return;
        }
        if (editText != null) {
            editText.setText(text);
        }
    }

    public CharSequence getText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21169);
        if (result.isSupported) {
            return (CharSequence) result.result;
        }
        // Returns an empty string before the EditText exists; otherwise it returns the live
        // Editable, not a copy.
        return editText == null ? "" : editText.getText();
    }

    public void setOnSendListener(SendListener listener) {
        sendListener = listener;
    }

    public void inflateLayout(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 21167).isSupported) {
            return;
        }
        // Inflated without attaching, then added explicitly as the only child of this FrameLayout.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_player_controller_simple_input_bar, this, false);
        addView(container);
        setupViews(context);
    }

    public void setupViews(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 21162).isSupported) {
            return;
        }
        editText = container.findViewById(R.id.edit);
        // No extract UI and no fullscreen keep the keyboard from replacing the view with a
        // full-screen editor, for example in landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.setOnEditorActionListener(this::onEditorAction);
        editText.setOnFocusChangeListener(this::onFocusChanged);
        sendButton = container.findViewById(R.id.send);
        sendButton.setOnClickListener(this::onSendClicked);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, patchRedirect, false, 21164);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returning true consumes these actions, so the EditText's default handling, such as
        // moving focus on NEXT, does not run; other actions fall through to the default.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_NEXT:
                // This path hands over the live Editable, whereas the send button passes a String
                // copy; a listener that keeps the text should copy it.
                notifySend(editText.getText());
                return true;
            default:
                return false;
        }
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 21163).isSupported) {
            return;
        }
        if (hasFocus) {
            showKeyboard();
        }
    }

    private void onSendClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 21166).isSupported) {
            return;
        }
        notifySend(editText.getText().toString());
    }

    public void showKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 21168).isSupported) {
            return;
        }
        KeyboardUtils.showKeyboard(getContext(), editText, 0);
    }

    public void notifySend(CharSequence text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 21165).isSupported) {
            return;
        }
        // With no listener set, the text is dropped.
        if (sendListener != null) {
            sendListener.onSend(text);
        }
    }

    public interface SendListener {

        void onSend(CharSequence content);
    }
}
