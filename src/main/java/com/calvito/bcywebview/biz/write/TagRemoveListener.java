package com.calvito.bcywebview.biz.write;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

/** Tapping a chosen tag takes it off the post and off the screen. */
class TagRemoveListener implements View.OnClickListener {
    private final WriteTagActivity activity;

    TagRemoveListener(WriteTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectedTags.remove(((TextView) v.findViewById(R.id.single_tag_cancel)).getText().toString());
        activity.selectedTagView.removeView(v);
    }
}
