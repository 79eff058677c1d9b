/*
 * Allocates one list action id that the more-replies row emits on click.
 */
package com.garnomex.biz.comic.comment.holder

import com.garnomex.lib.list.LibList

val moreActionType: Int = LibList.newAT()
