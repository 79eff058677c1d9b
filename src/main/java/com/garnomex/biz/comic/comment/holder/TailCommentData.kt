/*
 * Holds a mutable comment count that TailCommentViewHolder writes into its header text.
 */
package com.garnomex.biz.comic.comment.holder

class TailCommentData(var counts:Int)
