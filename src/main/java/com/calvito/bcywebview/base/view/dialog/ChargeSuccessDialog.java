package com.calvito.bcywebview.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calvito.bcywebview.R;

/**
 * The thanks shown after one has fed a work: a message and a confirm button, whose listener finds this dialog as
 * the clicked view's tag.
 */
public class ChargeSuccessDialog extends Dialog {
    private final View confirm;

    public ChargeSuccessDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_charge_success);
        confirm = findViewById(R.id.charge_success_confirm);
        confirm.setTag(this);
        confirm.setOnClickListener(v -> dismiss());
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    /** The same, under the name the older novel screen calls. */
    public void setListener(View.OnClickListener listener) {
        setOnConfirmClickListener(listener);
    }
}
