/*
 * Three separate list-update payload ids that tell partial row refreshes apart.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import com.garnomex.lib.list.LibList

val likePayload: Int = LibList.newAT()
val removeReplyPayload: Int = LibList.newAT()
val addReplyPayload: Int = LibList.newAT()
