package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;

/**
 * The older screens' warning with a confirm and a cancel button: the same dialog as {@link ChoiceDialog}.
 */
public class TipDialog {
    public static class Builder extends ChoiceDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
