/*
 * Looks up the cover, title and intro children of an inflated header view once, in the
 * constructor, and fills them from an Event on each bind call. The list reaches the same view
 * through getView.
 */
package com.garnomex.biz.event.detail.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnomex.biz.event.R;
import com.garnomex.commonbiz.model.Event;
import com.garnomex.imageloader.XImageLoader;

/** The event detail's header: the event's cover, title and intro. */
public class EventHeaderHolder {

    private final View view;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView introView;

    public EventHeaderHolder(View view) {
        this.view = view;
        coverView = (ImageView) view.findViewById(R.id.event_header_cover);
        titleView = (TextView) view.findViewById(R.id.event_header_title);
        introView = (TextView) view.findViewById(R.id.event_header_intro);
    }

    public View getView() {
        return view;
    }

    public void bind(Event event, Context context) {
        titleView.setText(event.getTitle());
        introView.setText(event.getIntro());
        // The cover is loaded through the XImageLoader singleton, while the two texts are set
        // directly.
        XImageLoader.getInstance().displayImage(event.getCover(), coverView);
    }
}
