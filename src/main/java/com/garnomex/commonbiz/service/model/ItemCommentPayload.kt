/*
 * Pairs an item id with a DetailComment that is never null.
 */
package com.garnomex.commonbiz.service.model

import com.garnomex.commonbiz.model.DetailComment

class ItemCommentPayload(val itemId: String, val content: DetailComment)
