/*
 * Pairs item and reply ids with reply data that may be null.
 */
package com.garnomex.commonbiz.service.model

import com.garnomex.commonbiz.model.DetailComment

class ReplyCommentPayload(val itemId: String, val replyId: String, val replyData: DetailComment?)
