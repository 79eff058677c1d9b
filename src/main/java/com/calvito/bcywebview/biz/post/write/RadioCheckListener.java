/*
 * Shows or hides the work-info section and sets the post's type from the checked radio button.
 */
package com.calvito.bcywebview.biz.post.write;

import android.view.View;
import android.widget.RadioGroup;

import com.calvito.bcywebview.R;

/**
 * Fanfic shows the work section and fiction hides it; the post takes the checked type.
 */
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final WritePostActivity activity;

    public RadioCheckListener(WritePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only radio_untongren gives fiction. Every other checked id, including any button added
        // later, counts as fanfic and shows the work section.
        if (checkedId == R.id.radio_untongren) {
            activity.workInfoLayout.setVisibility(View.GONE);
            activity.postItem.setType(WritePostActivity.TYPE_FICTION);
        } else {
            activity.workInfoLayout.setVisibility(View.VISIBLE);
            activity.postItem.setType(WritePostActivity.TYPE_FANFIC);
        }
    }
}
