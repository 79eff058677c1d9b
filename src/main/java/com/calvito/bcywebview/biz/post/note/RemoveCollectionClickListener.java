package com.calvito.bcywebview.biz.post.note;

import android.view.View;

/** The note re-edit screen's "remove from collection" confirmation: clears the post's collection. */
class RemoveCollectionClickListener implements View.OnClickListener {
    private final PostNoteEditActivity activity;

    RemoveCollectionClickListener(PostNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearCollection(view);
    }
}
