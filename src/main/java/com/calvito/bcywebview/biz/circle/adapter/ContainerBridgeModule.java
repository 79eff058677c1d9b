/*
 * Backs a list view with one CircleInfoCard per TagDetail, taking the name, cover and intro from
 * each tag in list order. The caller's list is held rather than copied, so the count and the items
 * follow it.
 */
package com.calvito.bcywebview.biz.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.widget.infocard.CircleInfoCard;

import java.util.List;

/**
 * The related-circles list: one circle card per tag (cover, name, intro), in the order given.
 */
public class ContainerBridgeModule extends BaseAdapter {
    private final Context context;
    private final List<TagDetail> tags;

    public ContainerBridgeModule(Context context, List<TagDetail> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public TagDetail getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is already a card. Every field below is set
        // again, so a reused card shows nothing of its previous tag.
        CircleInfoCard card = convertView instanceof CircleInfoCard ? (CircleInfoCard) convertView : new CircleInfoCard(context);
        TagDetail tag = tags.get(position);
        card.setName(tag.getTag_name());
        card.setCover(tag.getCover());
        card.setInfo(tag.getIntro());
        card.setBtnSelected(null);
        return card;
    }
}
