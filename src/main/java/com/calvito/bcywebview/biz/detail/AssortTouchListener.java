package com.calvito.bcywebview.biz.detail;

import com.calvito.bcywebview.base.view.listview.IndexBarView;

/**
 * Touching a letter of the index bar scrolls the list to that letter's group; a letter no name starts with leaves
 * it where it is.
 */
public class AssortTouchListener implements IndexBarView.OnLetterTouchListener {
    private final AtPersonActivity activity;

    public AssortTouchListener(AtPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String letter) {
        int index = activity.adapter.getLetterIndexer().getCache().indexOfKey(letter);
        if (index != -1) {
            activity.listView.setSelectedGroup(index);
        }
    }

    @Override
    public void onTouchReleased() {
    }
}
