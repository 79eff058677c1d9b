/*
 * Groups a list of reply comments with an item id and an id.
 */
package com.garnomex.commonbiz.comment

import com.garnomex.commonbiz.model.DetailComment

class CommentReplies(val itemId: String,
                     val id: String,
                     val replyList: List<DetailComment>)
