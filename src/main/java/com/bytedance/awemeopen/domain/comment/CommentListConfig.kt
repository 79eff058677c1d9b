/*
 * Holds the callbacks for CommentListResponse, and both list loads use it.
 */
package com.bytedance.awemeopen.domain.comment

import com.bytedance.awemeopen.bizmodels.comment.CommentListResponse
import com.bytedance.awemeopen.domain.base.ItemRequest

class CommentListConfig : ItemRequest<CommentListResponse>()
