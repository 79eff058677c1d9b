/*
 * Carries item and comment ids with an optional DetailComment.
 */
package com.garnomex.commonbiz.service.model

import com.garnomex.commonbiz.model.DetailComment

class CommentPayload(val itemId: String, val commentId: String, val content: DetailComment?)
