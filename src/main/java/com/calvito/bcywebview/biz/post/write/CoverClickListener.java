/*
 * Marks one cover in the cover row as chosen and shows the check mark only on that cover.
 */
package com.calvito.bcywebview.biz.post.write;

import android.view.View;

import com.calvito.bcywebview.R;

/**
 * A tapped cover becomes the chosen one: only its mark shows.
 */
public class CoverClickListener implements View.OnClickListener {
    private final WritePostActivity activity;
    private final View cover;

    public CoverClickListener(WritePostActivity activity, View cover) {
        this.activity = activity;
        this.cover = cover;
    }

    @Override
    public void onClick(View v) {
        // The cover's tag must hold its index as an Integer, or the cast fails.
        activity.selectedCover = (Integer) cover.getTag();
        // This relies on each child's position in coversLayout matching its tag. INVISIBLE keeps
        // the hidden marks' space, so the row does not shift.
        for (int i = 0; i < activity.coversLayout.getChildCount(); i++) {
            activity.coversLayout.getChildAt(i).findViewById(R.id.iv_write_cover_checked)
                    .setVisibility(i == activity.selectedCover ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
