/*
 * Adds fixed gaps around each RecyclerView item and paints the canvas behind the items in one
 * color, which is white unless the second constructor supplies another. Each item gets half the
 * spacing on its left and right and the full spacing above it, so two items side by side end up a
 * full spacing apart.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.pselector.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static ChangeQuickRedirect quickRedirect;
    private int spacing;
    private int backgroundColor = Color.WHITE;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration(int spacing, int backgroundColor) {
        this.spacing = spacing;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 10, left and right get 5 each. Integer division drops the remainder, so
        // spacing 7 gives 3 per side and 6 between neighbours.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.top = spacing;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (PatchProxy.proxy(new Object[]{c, parent, state}, this, quickRedirect, false, 1787).isSupported) {
            return;
        }
        super.onDraw(c, parent, state);

        // onDraw runs before the items are drawn, so this color fills the gaps and lies under the
        // items rather than over them.
        c.drawColor(backgroundColor);
    }
}
