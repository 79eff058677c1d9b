/*
 * Shows a thanks message above a button that offers to pay again, laying both out vertically in
 * code rather than from a layout file. The view is made in onCreate, on the first show, and a
 * press of the button closes the dialog before calling the optional callback.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;

/**
 * Thanks the user after a support payment; its button offers to support once more (the callback), then closes.
 */
public class ChargeThanksDialog extends Dialog {
    public interface Callback {
        void onChargeAgain();
    }

    /**
     * May stay null: the button then only closes the dialog.
     */
    private Callback callback;

    public ChargeThanksDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is made in code, and the text sits above the button because that is the order
        // in which they are added.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(R.string.detail_charge_thanks);
        Button again = new Button(getContext());
        again.setText(R.string.detail_charge_again);
        // The dialog closes before the callback runs, so the callback can start a new payment flow
        // on a clean screen.
        again.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onChargeAgain();
            }
        });
        layout.addView(text);
        layout.addView(again);
        setContentView(layout);
    }
}
