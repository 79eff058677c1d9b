package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * The older screens' confirm-or-cancel question: the same dialog as {@link ChoiceDialog}.
 */
public class ConfirmDialog {
    public static class Builder extends ChoiceDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        /** The share screen's names: the question, the cancel and confirm words and listeners. */
        public Builder setContent(String content) {
            setMessage(content);
            return this;
        }

        public Builder setNegativeText(String text) {
            setCancelText(text);
            return this;
        }

        public Builder setPositiveText(String text) {
            setConfirmText(text);
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            setCancelListener(listener);
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            setConfirmListener(listener);
            return this;
        }
    }
}
