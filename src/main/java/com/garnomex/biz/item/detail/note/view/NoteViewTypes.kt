/*
 * Holds two view type ids, each drawn once from LibList.newAT when the object is initialised.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.lib.list.LibList

object NoteViewTypes {

    val firstTypeId: Int

    val secondTypeId: Int

    init {
        firstTypeId = LibList.newAT()
        secondTypeId = LibList.newAT()
    }
}
