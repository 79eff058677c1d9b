/*
 * Passes a loaded Complex to onItemLoadSuccess only when its uid is non-null.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.commonbiz.model.Complex

internal suspend fun NoteDetailFragment.runComplexLoaded(complex: Complex) {
    if (complex.uid != null) {
        onItemLoadSuccess(complex)
    }
}
