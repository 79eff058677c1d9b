package com.calvito.bcywebview.biz.post.note;

import com.garnomex.lib.net.BCYCallback;
import com.garnomex.lib.net.BCYResult;

/** Hands the note re-edit screen the answer of its edit-info request. */
class EditInfoResultCallback implements BCYCallback<String> {
    private final PostNoteEditActivity activity;

    EditInfoResultCallback(PostNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BCYResult<String> result) {
        activity.onEditInfoResult(result);
    }
}
