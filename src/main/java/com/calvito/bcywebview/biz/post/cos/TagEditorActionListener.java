package com.calvito.bcywebview.biz.post.cos;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key adds the typed tag, as the add button does.
 */
public class TagEditorActionListener implements TextView.OnEditorActionListener {
    private final CosInfoActivity activity;

    public TagEditorActionListener(CosInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.addTag(activity.tagsEdit.getText().toString());
        return true;
    }
}
