/*
 * Defines the single action code emitted when the empty-comment item is tapped.
 */
package com.garnomex.biz.comic.comment.holder

import com.garnomex.lib.list.LibList

val emptyClickAction: Int = LibList.newAT()
