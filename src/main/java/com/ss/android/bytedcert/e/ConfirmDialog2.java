/*
 * Centred dialog with a message, a cancel button and a confirm button. The constructor inflates
 * the layout and wires both buttons, so callers can set the texts and a ConfirmListener before
 * show. Either button dismisses first and then tells the listener. Tapping outside or pressing
 * back cancels without reaching the listener, because only the button handlers call it.
 */
package com.ss.android.bytedcert.e;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ss.android.bytedcert.R;

public class ConfirmDialog2 extends BaseDialog {

    private TextView messageText;
    private TextView cancelText;
    private TextView confirmText;

    private ConfirmListener listener;

    public ConfirmDialog2(Activity context) {
        // Views are built here in the constructor, so setMessage and the other setters work
        // straight after construction.
        super(context, R.style.byted_common_dialog_style);
        initViews();
        applyWindowStyle();
    }

    private void initViews() {
        setContentView(R.layout.byted_common_dialog);
        messageText = (TextView) findViewById(R.id.tv_message);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener runs with this dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Wrap-content window, centred, with a fade animation. If getWindow returns null, the defaults
     * are kept.
     */
    protected void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.byted_btn_fade);
        }
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    public void setConfirmText(String text) {
        confirmText.setText(text);
    }

    /**
     * The listener may be null or replaced at any time, because each click reads the current
     * value.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Still passes through BaseDialog's finishing-activity check.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

}
