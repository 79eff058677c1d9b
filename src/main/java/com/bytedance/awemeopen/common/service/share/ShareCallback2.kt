/*
 * Combines complete, simple and error callbacks like CommentCallback does; shareVideo accepts it
 * or null.
 */
package com.bytedance.awemeopen.common.service.share

import com.bytedance.awemeopen.domain.base.callback.CompleteCallback
import com.bytedance.awemeopen.domain.base.callback.ErrorCallback
import com.bytedance.awemeopen.domain.base.callback.SimpleCallback

interface ShareCallback2 : CompleteCallback, SimpleCallback, ErrorCallback
