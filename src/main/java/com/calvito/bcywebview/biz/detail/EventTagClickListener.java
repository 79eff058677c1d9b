package com.calvito.bcywebview.biz.detail;

import android.view.View;

import com.garnomex.biz.event.detail.EventDetailActivity;

/**
 * A tag of DetailActivity's post that names an event opens the event's page.
 */
public class EventTagClickListener implements View.OnClickListener {
    private final DetailActivity activity;
    private final String eventId;

    public EventTagClickListener(DetailActivity activity, String eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public void onClick(View v) {
        EventDetailActivity.start(activity, eventId);
    }
}
