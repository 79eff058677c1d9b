/*
 * Builds an AlertDialog with a single-choice list of the two localized gender strings. The
 * preselected entry is found by comparing the given text with those strings. A tap reports the
 * choice and dismisses the dialog.
 */
package com.calvito.bcywebview.biz.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.calvito.bcywebview.R;

/**
 * Picks male or female, the current choice (given as its shown text) checked; a pick tells the listener and closes.
 */
public class GenderPickerDialog {
    public static class Builder {
        private final Context context;
        private final String genderText;
        private OnGenderPickListener listener;

        public Builder(Context context, String genderText) {
            this.context = context;
            this.genderText = genderText;
        }

        public void setOnGenderPickListener(OnGenderPickListener listener) {
            this.listener = listener;
        }

        public Dialog create() {
            String[] genders = {context.getString(R.string.male), context.getString(R.string.female)};
            // If genderText equals the female string, checked is 1. Text matching neither string
            // gives -1, which leaves no entry checked.
            int checked = genders[0].equals(genderText) ? 0 : genders[1].equals(genderText) ? 1 : -1;
            return new AlertDialog.Builder(context).setSingleChoiceItems(genders, checked, (dialog, which) -> {
                if (listener != null) {
                    // Index 0 is male and any other index is female, matching the genders array
                    // order.
                    if (which == 0) {
                        listener.onMaleSelected();
                    } else {
                        listener.onFemaleSelected();
                    }
                }
                // The dialog closes on every tap, even when no listener was set.
                dialog.dismiss();
            }).create();
        }

        public interface OnGenderPickListener {
            void onMaleSelected();

            void onFemaleSelected();
        }
    }
}
