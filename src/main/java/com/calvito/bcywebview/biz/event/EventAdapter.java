package com.calvito.bcywebview.biz.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.model.Event;

import java.util.List;

/**
 * The rows of the older event list: each shows one event's title. The caller's list is kept, so later pages show
 * after notifyDataSetChanged.
 */
public class EventAdapter extends BaseAdapter {
    private final Context context;
    private final List<Event> events;

    public EventAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.search_person_item, null);
        ((TextView) view).setText(events.get(position).getTitle());
        return view;
    }
}
