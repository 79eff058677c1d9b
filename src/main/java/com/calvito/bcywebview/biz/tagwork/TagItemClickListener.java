/*
 * Handles a tap on the discover screen's tag grid by opening the tapped tag's page through the
 * circle service that CMC returns.
 */
package com.calvito.bcywebview.biz.tagwork;

import android.view.View;
import android.widget.AdapterView;

import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;

/**
 * A tapped tag opens its tag page.
 */
public class TagItemClickListener implements AdapterView.OnItemClickListener {
    private final DiscoverTagActivity activity;

    public TagItemClickListener(DiscoverTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tags directly, so the grid must list the tags in the same order;
        // TagsResponseListener builds it that way.
        TagDetail tag = activity.tags.get(position);
        CMC.getService(ICircleService.class).goCircleTag(activity, tag.getTag_id(), tag.getTag_name());
    }
}
