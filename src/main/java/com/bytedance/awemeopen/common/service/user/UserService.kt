/*
 * Contract with an asynchronous start reported through LoginCallback and a synchronous Boolean
 * check, both keyed by nullable content.
 */
package com.bytedance.awemeopen.common.service.user

import android.content.Context
import com.bytedance.awemeopen.common.service.Service2

interface UserService : Service2 {
    fun startDownload(context: Context, content: String?, callback: LoginCallback)
    fun isDownloaded(context: Context, content: String?): Boolean
}
