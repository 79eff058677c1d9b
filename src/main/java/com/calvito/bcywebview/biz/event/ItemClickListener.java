/*
 * The adapter item at the tapped position is looked up, and only an Event's id goes on to the
 * service's goEventDetail, with the list activity as the context for the new page.
 */
package com.calvito.bcywebview.biz.event;

import android.view.View;
import android.widget.AdapterView;

import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.lib.cmc.CMC;

/**
 * A tap on an event row opens that event's page through the app's event service.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final EventListActivity activity;

    public ItemClickListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A null or non-Event item at that position is ignored, so nothing opens for it.
        if (item instanceof Event) {
            CMC.getService(IEventService.class).goEventDetail(activity, ((Event) item).getEvent_id());
        }
    }
}
