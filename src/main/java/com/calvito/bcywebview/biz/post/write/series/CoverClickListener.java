/*
 * Marks one cover of the series form as chosen. The tapped cover's tag becomes the selected index,
 * and the check marks of all covers are redrawn.
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.view.View;

import com.calvito.bcywebview.R;

/**
 * A tapped cover becomes the series' cover: only its mark shows.
 */
public class CoverClickListener implements View.OnClickListener {
    private final CreateSeriesActivity activity;
    private final View cover;

    public CoverClickListener(CreateSeriesActivity activity, View cover) {
        this.activity = activity;
        this.cover = cover;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the cover's Integer position in coverContainer; a cover tagged 2 shows
        // only the third child's mark.
        activity.selectedCover = (Integer) cover.getTag();
        for (int i = 0; i < activity.coverContainer.getChildCount(); i++) {
            activity.coverContainer.getChildAt(i).findViewById(R.id.iv_write_cover_checked)
                    .setVisibility(i == activity.selectedCover ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
