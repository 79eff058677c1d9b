package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;
import android.widget.TextView;

import com.calvito.bcywebview.R;

/** A chosen tag tapped: it leaves the chosen tags and their row. */
class TagRemoveListener implements View.OnClickListener {
    private final EditGroupActivity activity;

    TagRemoveListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView tag = v.findViewById(R.id.single_tag_cancel);
        activity.selectedTags.remove(tag.getText().toString());
        activity.selectedTagsView.removeView(v);
    }
}
