/*
 * Opens the app's picture viewer when a team picture is tapped. Each click wraps every URI in the
 * list in a picture model and starts the gallery at this listener's index. Each model uses the
 * same URI for both the shown path and the original path.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.view.View;

import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the team's pictures was tapped: the app's picture viewer opens on it, with all the team's pictures.
 */
class StatisticsStateRetryListener implements View.OnClickListener {
    private final NewTeamDetailActivity activity;
    private final List<String> uris;
    /**
     * index is a position in uris, the picture the viewer opens on; nothing here checks it against
     * the list's size.
     */
    private final int index;

    StatisticsStateRetryListener(NewTeamDetailActivity activity, List<String> uris, int index) {
        this.activity = activity;
        this.uris = uris;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The models are rebuilt on every tap from the list as it stands then; with three URIs and
        // index 2, the viewer opens on the third of three.
        List<ViewPicModel> pictures = new ArrayList<>();
        for (String uri : uris) {
            ViewPicModel picture = new ViewPicModel();
            picture.setPath(uri);
            picture.setOriginalPath(uri);
            pictures.add(picture);
        }
        GalleryActivity.start(activity, new GalleryConfig.Builder().setIndex(index).setViewPicModels(pictures).build());
    }
}
