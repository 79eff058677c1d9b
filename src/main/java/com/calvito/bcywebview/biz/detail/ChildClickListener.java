package com.calvito.bcywebview.biz.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * A picked friend closes the picker and hands the name back under "personname", a space after it.
 */
public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final AtPersonActivity activity;

    public ChildClickListener(AtPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        String name = (String) activity.adapter.getChild(groupPosition, childPosition);
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("personname", name + " "));
        activity.finish();
        return true;
    }
}
