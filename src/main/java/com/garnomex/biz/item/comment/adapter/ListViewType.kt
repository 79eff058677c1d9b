/*
 * Holds the single view type reported by every CommentSimpleAdapter row.
 */
package com.garnomex.biz.item.comment.adapter

import com.garnomex.lib.list.LibList

val listViewType = LibList.newAT()
