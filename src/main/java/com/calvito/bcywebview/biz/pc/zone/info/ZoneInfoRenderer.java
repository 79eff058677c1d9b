/*
 * Inflates one text row per MineInfo into the activity's zone_info container and makes the
 * container visible.
 */
package com.calvito.bcywebview.biz.pc.zone.info;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.List;

/**
 * Shows the given people under a profile page's header (its zone_info row), each by name.
 */
public class ZoneInfoRenderer {
    private final Activity activity;

    public ZoneInfoRenderer(Activity activity) {
        this.activity = activity;
    }

    public void render(List<MineInfo> infos) {
        ViewGroup row = activity.findViewById(R.id.zone_info);
        // Clearing first makes a repeated render replace the names rather than add to them.
        row.removeAllViews();
        // A null list throws here; an empty list leaves the container shown but blank.
        for (final MineInfo info : infos) {
            TextView name = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_person_text, row, false);
            name.setText(info.getUname());
            row.addView(name);
        }
        row.setVisibility(View.VISIBLE);
    }
}
