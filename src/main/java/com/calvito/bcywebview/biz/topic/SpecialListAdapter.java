package com.calvito.bcywebview.biz.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.Special;

import java.util.List;

/**
 * The rows of the older topic list: each topic's cover and title. The caller's list is kept, so later pages show
 * after notifyDataSetChanged.
 */
public class SpecialListAdapter extends BaseAdapter {
    /**
     * This must not be null, because getCount and getView read it on every layout pass.
     */
    private final List<Special> specials;
    private final Context context;

    public SpecialListAdapter(List<Special> specials, Context context) {
        this.specials = specials;
        this.context = context;
    }

    @Override
    public int getCount() {
        return specials.size();
    }

    @Override
    public Object getItem(int position) {
        return specials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever topics are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its title and cover set again, so no earlier topic shows through.
        // The layout's about text is never set here.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.topic_item, null);
        Special special = specials.get(position);
        ((TextView) view.findViewById(R.id.topic_item_title)).setText(special.getTitle());
        XImageLoader.getInstance().displayImage(special.getCover_link(), (ImageView) view.findViewById(R.id.topic_item_cover));
        return view;
    }
}
