package com.calvito.bcywebview.base.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose letters stand apart by the given spacing (tenths of the text size between letters). */
public class LetterSpaceTextView extends TextView {
    public LetterSpaceTextView(Context context) {
        super(context);
    }

    public LetterSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(float spacing) {
        setLetterSpacing(spacing / 10f);
    }
}
