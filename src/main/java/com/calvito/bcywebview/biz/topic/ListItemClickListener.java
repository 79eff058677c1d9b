package com.calvito.bcywebview.biz.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import de.greenrobot.daoexample.model.Special;

/**
 * A tap on a topic row opens that topic (its id under "valueone", as the topic screen reads it). The topic list
 * and the topics recommended under a topic both open theirs this way.
 */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;

    public ListItemClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Special) {
            activity.startActivity(new Intent(activity, TopicDetailActivity.class)
                    .putExtra("valueone", ((Special) item).getSpecial_id()));
        }
    }
}
