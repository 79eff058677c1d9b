package com.garnomex.biz.item.detail.note.view

import com.garnomex.commonbiz.model.Complex

internal suspend fun NoteDetailFragment.runComplexProfile(complex: Complex) {
    val uid = complex.profile?.uid
    if (uid != null) {  // only bind the top bar when the profile has a uid.
        // Without a context, binding is skipped even when the uid is present.
        context?.let { topBarWrapper.bind(complex, it) }
    }
}
