package com.bytedance.awemeopen.common.service.comment

import com.bytedance.awemeopen.bizmodels.comment.CommentListResponse
import com.bytedance.awemeopen.domain.base.callback.ResultCallback

/**
 * 拉取评论列表的执行结果回调
 */
interface CommentLoadListener : ResultCallback<CommentListResponse>
