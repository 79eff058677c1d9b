package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;

/**
 * The older screens' confirm-or-cancel question: the same dialog as {@link ChoiceDialog}.
 */
public class ConfirmDialog {
    public static class Builder extends ChoiceDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
