/*
 * Wraps one number-only EditText whose LengthFilter caps it at codeLength. A TextWatcher notes in
 * beforeTextChanged whether an edit removes characters, then afterTextChanged reports to the
 * single listener. It calls onInputComplete at full length; otherwise it calls onInputChanged,
 * then onInputDeleted for a removal and onInputCleared when the text is empty.
 */
package com.garnomex.commonbiz.verification;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The code entry of the passcode, phone-verify and login screens (written from its callers): one
 * number field holding up to {@code android:maxLength} digits (4 unless the layout says otherwise).
 * Every change is reported; reaching the full length reports the input as complete.
 */
public class VerificationCodeView extends LinearLayout {

    public interface InputCompleteListener {
        void onInputComplete();

        /**
         * Default no-op methods let a listener implement only onInputComplete.
         */
        default void onInputChanged() {
        }

        /** A character was removed from the code. */
        default void onInputDeleted() {
        }

        /** The code was emptied. */
        default void onInputCleared() {
        }
    }

    private final EditText editText;
    private final int codeLength;
    private InputCompleteListener inputCompleteListener;
    /**
     * Written before each change and read after it, so it always reflects the latest edit.
     */
    private boolean deleting;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when built from code, so the one-argument constructor always gets 4; a
        // layout without maxLength also falls back to 4.
        codeLength = attrs == null ? 4
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter keeps the text at most codeLength long: pasting 6 digits into an empty
        // 4-digit view keeps the first 4.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // An edit replaces count characters with after characters; backspace gives count 1
                // and after 0, so it is a removal.
                deleting = after < count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener nothing is reported, but deleting has already been updated for
                // the next edit.
                if (inputCompleteListener == null) {
                    return;
                }
                // Full length fires only onInputComplete, even when it is reached by setText. A
                // backspace from 4 of 4 digits gives length 3, firing onInputChanged and then
                // onInputDeleted.
                if (s.length() == codeLength) {
                    inputCompleteListener.onInputComplete();
                } else {
                    inputCompleteListener.onInputChanged();
                    if (deleting) {
                        inputCompleteListener.onInputDeleted();
                    }
                    if (s.length() == 0) {
                        inputCompleteListener.onInputCleared();
                    }
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public void clearInputContent() {
        // setText runs the watcher, so clearing "12" sees count 2 and after 0 and fires
        // onInputChanged, onInputDeleted and onInputCleared.
        editText.setText("");
    }

    public void clear() {
        clearInputContent();
    }
}
