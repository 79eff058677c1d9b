/*
 * On a tap, looks up the row's item and, when it is an AcgItem, opens that work's circle page. It
 * passes the work's id and name to the circle service.
 */
package com.calvito.bcywebview.biz.acgwork;

import android.view.View;
import android.widget.AdapterView;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CMC;

import de.greenrobot.daoexample.model.AcgItem;

/**
 * A tapped followed work opens its circle page through the circle service.
 */
class MineAcgItemClickListener implements AdapterView.OnItemClickListener {
    private final MineAcgActivity activity;

    MineAcgItemClickListener(MineAcgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter view's own lookup keeps header offsets right. Anything that is not an
        // AcgItem, null included, is skipped by the check below.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AcgItem) {
            AcgItem acg = (AcgItem) item;
            CMC.getService(ICircleService.class).goCircleTag(activity, acg.getId(), acg.getReal_name());
        }
    }
}
