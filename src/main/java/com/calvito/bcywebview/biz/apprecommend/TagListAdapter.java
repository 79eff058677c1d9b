/*
 * Lays out each tag group as a title row with one text view per tag. A tap flips that tag's
 * tf_status flag on the model, writes the new state to the status map by tag id, and redraws the
 * list. The map keeps only the latest state for each tapped tag, so a tag tapped twice stays in it
 * as "unfollow" if it started unfollowed.
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;

import de.greenrobot.daoexample.model.TagDetail;
import de.greenrobot.daoexample.model.TagInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot tag groups: each row shows the group's name and its tags; a tapped tag turns its follow state over, and the
 * status map keeps each change (tag id to "follow" or "unfollow") for the screen's next step to send.
 */
public class TagListAdapter extends BaseAdapter {
    private final Context context;
    private final List<TagInfo> groups;
    /**
     * Holds only tags that were tapped, and getStatusMap hands out this live map, not a copy.
     */
    private final Map<String, String> statusMap = new HashMap<>();

    public TagListAdapter(Context context, List<TagInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    public Map<String, String> getStatusMap() {
        return statusMap;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public TagInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no tag views from
        // another group can be left behind.
        View view = View.inflate(context, R.layout.location_item, null);
        TagInfo group = groups.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(group.getName());
        LinearLayout tags = view.findViewById(R.id.ll_cities);
        // A group with no tag list shows only its title.
        if (group.getTags() != null) {
            for (TagDetail tag : group.getTags()) {
                TextView text = (TextView) View.inflate(context, R.layout.selected_city_view, null);
                text.setText(tag.getTag_name());
                // The opaque highlight marks a followed tag, and a fully transparent background
                // marks an unfollowed one.
                text.setSelected(tag.isTf_status());
                text.setBackgroundColor(tag.isTf_status() ? 0xFFBDE6F5 : 0x00000000);
                text.setOnClickListener(v -> {
                    tag.setTf_status(!tag.isTf_status());
                    statusMap.put(tag.getTag_id(), tag.isTf_status() ? "follow" : "unfollow");
                    // Redrawing rebuilds each row from the flags, so the tapped tag shows its new
                    // state.
                    notifyDataSetChanged();
                });
                tags.addView(text);
            }
        }
        return view;
    }
}
