/*
 * Maps a tapped list position to a chapter in the index screen's novelSets and opens that
 * chapter's detail with the current novel's wp_id and item_set_id.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvito.bcywebview.utils.navigation.ActivityNavigator;

import de.greenrobot.daoexample.model.NovelSet;

/**
 * A tap on a chapter row opens that chapter (the series' header row opens nothing).
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final NovelIndexActivity activity;

    public ItemClickListener(NovelIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with one header row, position 1 is chapter 0. The header (index -1) and any row
        // past the last chapter are ignored.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.novelSets.size()) {
            return;
        }
        NovelSet chapter = activity.novelSets.get(index);
        ActivityNavigator.openDetail(activity, chapter.getItem_id(), activity.novel.getWp_id(),
                activity.novel.getItem_set_id(), true);
    }
}
