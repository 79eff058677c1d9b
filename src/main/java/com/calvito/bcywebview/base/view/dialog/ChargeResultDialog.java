/*
 * Shows a one-line thanks as the dialog's whole content, picking between two messages by a flag
 * that the caller sets before the dialog is first shown; a tap on the text closes it and then
 * tells an optional confirm listener.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.calvito.bcywebview.R;

/**
 * The thanks after a support was paid (among the first supporters where under700 is false); a tap closes it and
 * tells the confirm listener.
 */
public class ChargeResultDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Starts true, so the ordinary thanks message is shown unless the caller sets it to false.
     */
    private boolean under700 = true;
    private OnConfirmListener onConfirmListener;

    public ChargeResultDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setUnder700(boolean under700) {
        this.under700 = under700;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here rather than in the constructor, so setUnder700 only takes effect
        // when called before the dialog's first show, which is when onCreate runs.
        TextView text = new TextView(getContext());
        // The padding is in pixels, so the 48 on each side is not scaled by screen density.
        text.setPadding(48, 48, 48, 48);
        text.setText(under700 ? R.string.novel_charge_thanks : R.string.novel_charge_thanks_first);
        // The dialog closes first and the listener runs after, so the listener may open another
        // dialog; a null listener just closes it.
        text.setOnClickListener(v -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        setContentView(text);
    }
}
