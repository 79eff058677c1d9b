package com.bytedance.awemeopen.common.service.comment

import com.bytedance.awemeopen.domain.base.callback.CompleteCallback
import com.bytedance.awemeopen.domain.base.callback.ErrorCallback
import com.bytedance.awemeopen.domain.base.callback.SimpleCallback

/**
 * 发表或回复单条评论的执行结果回调
 */
interface CommentCallback : CompleteCallback, SimpleCallback, ErrorCallback
