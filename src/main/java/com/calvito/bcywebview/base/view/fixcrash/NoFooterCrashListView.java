/*
 * A ListView that catches any IndexOutOfBoundsException thrown while the base class draws its
 * children.
 */
package com.calvito.bcywebview.base.view.fixcrash;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoFooterCrashListView extends ListView {
    public NoFooterCrashListView(Context context) {
        super(context);
    }

    public NoFooterCrashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFooterCrashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * On that exception the rest of this frame's child drawing is skipped, nothing is rethrown or
     * logged, and the next draw tries again.
     */
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
        }
    }

}
