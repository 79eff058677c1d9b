/*
 * Keeps one type id, assigned a single time by LibList.newAT when the object is initialised.
 */
package com.garnomex.biz.item.detail.note.view.delegate

import com.garnomex.lib.list.LibList

object NoteDelegateTypeHolder {

    val typeId: Int

    init {
        typeId = LibList.newAT()
    }
}
