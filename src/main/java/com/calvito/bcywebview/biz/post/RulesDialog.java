package com.calvito.bcywebview.biz.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.Rules;

/**
 * The posting rules a user agrees to before asking the permission to post a kind of work; agreeing goes to the
 * agree listener. The rules model holds no text of its own, so the dialog shows the app's rules text.
 */
public class RulesDialog extends AlertDialog {

    RulesDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final boolean agreeShown;
        private DialogInterface.OnClickListener agreeListener;

        /** With agreeShown the dialog offers to agree (and to go back); without it, only to close. */
        public Builder(Context context, Rules rules, boolean agreeShown) {
            this.context = context;
            this.agreeShown = agreeShown;
        }

        public Builder setOnAgreeListener(DialogInterface.OnClickListener listener) {
            agreeListener = listener;
            return this;
        }

        public RulesDialog create() {
            RulesDialog dialog = new RulesDialog(context);
            dialog.setTitle(context.getString(R.string.post_rules_title));
            dialog.setMessage(context.getString(R.string.post_rules_text));
            if (agreeShown) {
                dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.post_rules_agree), agreeListener);
            }
            dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.post_rules_close),
                    (DialogInterface.OnClickListener) null);
            return dialog;
        }
    }
}
