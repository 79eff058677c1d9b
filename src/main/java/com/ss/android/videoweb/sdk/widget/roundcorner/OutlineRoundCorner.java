/*
 * Rounds a view's corners by clipping it to its outline instead of masking pixels. Construction
 * turns on outline clipping, and each path rebuild reinstalls a provider that reports the padded
 * bounds as a rounded rectangle with the current radius. Only the base class border is painted;
 * the clip does the rounding.
 */
package com.ss.android.videoweb.sdk.widget.roundcorner;

import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

class OutlineRoundCorner extends BaseRoundCorner {
    private final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(new Rect((int) viewBounds.left + view.getPaddingLeft(), (int) viewBounds.top + view.getPaddingTop(),
                    (int) viewBounds.right - view.getPaddingRight(), (int) viewBounds.bottom - view.getPaddingBottom()), radius);
        }
    };

    public OutlineRoundCorner(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(view, attrs, defStyleAttr, defStyleRes);
        this.view.setClipToOutline(true);
    }

    @Override
    protected void updatePath() {
        super.updatePath();
        // setOutlineProvider invalidates the outline, so setting it again makes the view ask
        // getOutline for the new bounds and radius.
        view.setOutlineProvider(outlineProvider);
    }
}
