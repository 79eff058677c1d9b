package com.calvito.bcywebview.biz.groupdetail;

import com.calvito.bcywebview.base.callback.UploadHelper;

/** What the group form keeps to hear of its photo uploads; the form calls nothing on it. */
class PhotoUploadHelperImpl implements UploadHelper {
    final EditGroupActivity owner;

    PhotoUploadHelperImpl(EditGroupActivity owner) {
        this.owner = owner;
    }
}
