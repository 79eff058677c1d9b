/*
 * Holds one action type, taken once from LibList.newAT(), for Java and Kotlin callers.
 */
package com.garnomex.biz.message.detail.view

import com.garnomex.lib.list.LibList

object EntranceActionType {
    private val ACTION_TYPE = LibList.newAT()

    @JvmStatic
    fun getActionType(): Int {
        return ACTION_TYPE
    }
}
