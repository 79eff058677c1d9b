/*
 * A text view that adds nothing to AppCompatTextView. Its three constructors only pass their
 * arguments on, which gives the emoji text views one shared base type that can be built from code
 * or inflated from XML.
 */
package com.garnomex.commonbiz.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view base of the emoji text views.
 */
public class EmojiBaseTextView extends AppCompatTextView {
    public EmojiBaseTextView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from layout XML.
     */
    public EmojiBaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
