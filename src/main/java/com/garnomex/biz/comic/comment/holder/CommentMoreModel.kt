/*
 * Holds the mutable reply count shown in the more-replies row.
 */
package com.garnomex.biz.comic.comment.holder

class CommentMoreModel(
    var count: Int
)
