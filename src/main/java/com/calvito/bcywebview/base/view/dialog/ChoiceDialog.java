/*
 * Wraps the design library's confirm dialog builder so that older screens can set the message, the
 * two button labels and their click listeners through their own names. Each setter forwards to the
 * wrapped builder and returns this so that calls can be chained.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;
import android.view.View;

import com.garnomex.design.dialog.ConfirmDialog;

/**
 * The older screens' two-button question (confirm or cancel): the app's confirm dialog under the names they call.
 */
public class ChoiceDialog {
    public static class Builder {
        /**
         * All state lives in this wrapped builder; the Builder keeps no fields of its own.
         */
        private final ConfirmDialog.Builder builder;

        public Builder(Context context) {
            builder = new ConfirmDialog.Builder(context);
        }

        public Builder setMessage(String message) {
            builder.setDescString(message);
            return this;
        }

        public Builder setConfirmText(String text) {
            builder.setActionString(text);
            return this;
        }

        public Builder setCancelText(String text) {
            builder.setCancelString(text);
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            builder.setActionClickListener(listener);
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            builder.setCancelClickListener(listener);
            return this;
        }

        /**
         * Returns the design library's ConfirmDialog, which the import selects, not this package's
         * class of the same name.
         */
        public ConfirmDialog create() {
            return builder.create();
        }
    }
}
