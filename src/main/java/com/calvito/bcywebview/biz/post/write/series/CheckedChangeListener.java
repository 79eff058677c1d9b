/*
 * Reacts to the series type radio group. The work field and its divider line follow the choice,
 * and the series item records the matching type constant.
 */
package com.calvito.bcywebview.biz.post.write.series;

import android.view.View;
import android.widget.RadioGroup;

import com.calvito.bcywebview.R;

/**
 * Fanfic shows the work field and fiction hides it; the series takes the checked type.
 */
public class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private final CreateSeriesActivity activity;

    public CheckedChangeListener(CreateSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the non-fanfic button counts as fanfic, and so does a cleared
        // group (id -1).
        boolean fanfic = checkedId != R.id.radio_untongren;
        activity.workInfoLayout.setVisibility(fanfic ? View.VISIBLE : View.GONE);
        activity.workLine.setVisibility(fanfic ? View.VISIBLE : View.GONE);
        activity.seriesItem.setType(fanfic ? CreateSeriesActivity.TYPE_FANFIC : CreateSeriesActivity.TYPE_FICTION);
    }
}
