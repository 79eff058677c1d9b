/*
 * Holds one action type from LibList.newAT, which ShareWithUsersHolder emits on a button click.
 */
package com.garnomex.biz.message.widget.sharewithusers

import com.garnomex.lib.list.LibList

object ActionTypes {
    val actionType = LibList.newAT()
}
