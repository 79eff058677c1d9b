package com.garnomex.biz.circle.home;

import android.view.View;

import com.garnomex.commonbiz.model.CircleStatus;

/** A tapped announce row of the older circle home: its link, or the announce itself. */
class AnnounceClickListener implements View.OnClickListener {
    private final CircleHomeActivity activity;
    private final String link;
    private final CircleStatus.Announce info;

    AnnounceClickListener(CircleHomeActivity activity, String link, CircleStatus.Announce info) {
        this.activity = activity;
        this.link = link;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        activity.onAnnounceClick(link, info, v);
    }
}
