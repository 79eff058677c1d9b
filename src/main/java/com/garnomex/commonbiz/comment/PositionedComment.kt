/*
 * Pairs one comment with an integer position; both are read-only.
 */
package com.garnomex.commonbiz.comment

import com.garnomex.commonbiz.model.DetailComment

class PositionedComment(val position: Int, val detailComment: DetailComment)
