/*
 * Holds the single view type reported by every CommentDetailAdapter row.
 */
package com.garnomex.biz.item.comment.adapter

import com.garnomex.lib.list.LibList

val detailViewType = LibList.newAT()
