/*
 * Abstraction over an edit field and its warning view. Callers can read and set text, cursor,
 * input filters and the latest check status without touching the widgets themselves.
 */
package com.garnomex.commonbiz.edit;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

public abstract class EditTextAdapter {
    public abstract EditText getEditText();

    public abstract void setText(String text);

    public abstract String getContent();

    public abstract Editable getEditable();

    public abstract int getSelectionStart();

    public abstract void setSelection(int index);

    public abstract int getStatus();

    public abstract void setFilter(InputFilter[] filters);

    public abstract TextView getWarningView();
}
