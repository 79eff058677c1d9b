package com.calvito.bcywebview.biz.main.newdiscover.rank;

import android.view.View;
import android.widget.AdapterView;

import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.Novel;

/**
 * A tap on a ranked novel opens it through the app's item service (the list's pull header is its position 0).
 */
class NovelItemClickListener implements AdapterView.OnItemClickListener {
    private final RankActivity owner;

    NovelItemClickListener(RankActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Novel) {
            CMC.getService(IItemService.class).goDetail(owner, ((Novel) item).getRp_id(), "article", null, null, false);
        }
    }
}
