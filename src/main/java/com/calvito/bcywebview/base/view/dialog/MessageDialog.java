/*
 * Collects a title, a message and a pop type in a builder, then hands them to the app's push promo
 * dialog. Callers can only show it and ask whether it is showing.
 */
package com.calvito.bcywebview.base.view.dialog;

import android.content.Context;

import com.garnomex.commonbiz.dialog.push.PushPromoData;
import com.garnomex.commonbiz.dialog.push.PushPromoDialog;

/**
 * The older screens' dialog asking to turn push notifications on: the app's push promo dialog, with the title,
 * message and pop type they set.
 */
public class MessageDialog {
    private final PushPromoDialog dialog;

    /**
     * Private, so instances come only from MessageDialogBuilder.create.
     */
    private MessageDialog(PushPromoDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Passed as it stands to the promo data; this code does not check its value.
         */
        private String popType;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setPopType(String popType) {
            this.popType = popType;
            return this;
        }

        /**
         * Each call makes a new promo dialog. Fields never set are passed as null, in the order
         * pop type, title, message.
         */
        public MessageDialog create() {
            PushPromoDialog dialog = new PushPromoDialog(context);
            dialog.bindPromoData(new PushPromoData(popType, title, message));
            return new MessageDialog(dialog);
        }
    }
}
