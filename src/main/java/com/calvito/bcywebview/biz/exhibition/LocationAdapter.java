/*
 * Builds one inflated row per Location group, with one inflated text view per city added to the
 * row's city container. A city is marked by plain string equality with the city given at
 * construction. Taps are broadcast through BaseObserver rather than returned, so whoever watches
 * CITY_CILICK receives the chosen city.
 */
package com.calvito.bcywebview.biz.exhibition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.observer.BaseObserver;

import de.greenrobot.daoexample.model.Location;

import java.util.List;

/**
 * The city picker's groups: each row shows the group's name and its cities; the current city is marked, and a
 * tapped city goes out as a city-click event (the picker hands it back to its caller).
 */
public class LocationAdapter extends BaseAdapter {
    private final List<Location> items;
    private final Context context;
    /**
     * May be null; then no city matches, because a null city is never compared and equals(null) is
     * false.
     */
    private final String selectedCity;

    public LocationAdapter(List<Location> items, Context context, String selectedCity) {
        this.items = items;
        this.context = context;
        this.selectedCity = selectedCity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Location getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused: city views are added to the container on each call, so a
        // reused row would stack its old cities under the new ones.
        View view = View.inflate(context, R.layout.location_item, null);
        Location item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getName());
        LinearLayout cities = view.findViewById(R.id.ll_cities);
        // A group with a null city list shows only its name.
        if (item.getList() != null) {
            for (Location.Local local : item.getList()) {
                TextView city = (TextView) View.inflate(context, R.layout.selected_city_view, null);
                city.setText(local.getCity());
                city.setSelected(local.getCity() != null && local.getCity().equals(selectedCity));
                city.setBackgroundColor(city.isSelected() ? 0xFFBDE6F5 : 0x00000000);
                // The lambda captures this row's Local, so each city sends its own object with the
                // event.
                city.setOnClickListener(v -> BaseObserver.getInstance().notifyWatchers(BaseObserver.CITY_CILICK, local));
                cities.addView(city);
            }
        }
        return view;
    }
}
