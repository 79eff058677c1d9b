/*
 * Stand-in for the certification SDK's permission row (not served by any registry): a title line
 * with the permission and a line saying what it is used for.
 */
package com.ss.android.cert.manager.permission.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PermissionItemView extends LinearLayout {
    private final TextView descView;
    private final TextView usageView;

    public PermissionItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        descView = new TextView(context);
        usageView = new TextView(context);
        addView(descView);
        addView(usageView);
    }

    public void setContent(String desc, String usage) {
        descView.setText(desc);
        usageView.setText(usage);
    }
}
