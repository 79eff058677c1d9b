/*
 * Routes a tap on a novel set row to that set's detail page, using the main router service from
 * CMC.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.garnomex.commonbiz.model.SeriesItem;
import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.lib.cmc.CMC;

/**
 * A tapped set opens its page through the main router; a set without an id opens nothing.
 */
class SeriesItemClickListener implements AdapterView.OnItemClickListener {
    private final MyNovelSetActivity owner;

    SeriesItemClickListener(MyNovelSetActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the parent rather than from the adapter by raw position, so header
        // rows resolve to their own data; such rows fail the instanceof test and open nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SeriesItem && !TextUtils.isEmpty(((SeriesItem) item).getWns_id())) {
            CMC.getService(IMainRouterService.class).gotoItemSetDetail(owner, ((SeriesItem) item).getWns_id());
        }
    }
}
