/*
 * Defines the two action codes that ChapterSwitchViewHolder emits. Each is taken once from
 * LibList.newAT().
 */
package com.garnomex.biz.comic.comment.holder

import com.garnomex.lib.list.LibList

val previousAction: Int = LibList.newAT()

val nextAction: Int = LibList.newAT()
