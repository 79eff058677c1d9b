/*
 * Hides the soft keyboard for the work field's window whenever an entry in the suggestion
 * drop-down is tapped; the tapped position and id are not read.
 */
package com.calvito.bcywebview.biz.groupdetail.info;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * A picked work suggestion ends the typing: the keyboard closes.
 */
class TagSuggestionClickListener implements AdapterView.OnItemClickListener {
    private final EditTagActivity activity;

    TagSuggestionClickListener(EditTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getSystemService can return null, so the hide is then skipped instead of failing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.workInput.getWindowToken(), 0);
        }
    }
}
