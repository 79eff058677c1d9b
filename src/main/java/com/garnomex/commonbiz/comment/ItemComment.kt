/*
 * Pairs one comment with the id of its item.
 */
package com.garnomex.commonbiz.comment

import com.garnomex.commonbiz.model.DetailComment

class ItemComment(val itemId: String, val detailComment: DetailComment)
