/*
 * Collects what the like flow calls. The three lateinit functions supply the current user id, the
 * token and the network call, and they must be set before use. Each nullable hook is skipped when
 * it is null.
 */
package com.bytedance.awemeopen.domain.digg

import android.content.Context
import com.bytedance.awemeopen.domain.result.ApiResult

class DiggConfig {
    lateinit var userHolder: () -> String
    lateinit var tokenSource: () -> String?
    lateinit var diggRepo: (Context, String, String, Int) -> ApiResult<DiggResult>
    /**
     * Called with the pending task when no token is available, so the host can later pass a token
     * to the task's onValue.
     */
    var confirmAction: ((Context, DiggTask) -> Unit)? = null
    var privateHint: ((Context, String) -> Unit)? = null
    var friendHint: ((Context, String) -> Unit)? = null
    var networkErrorHint: ((Context, String) -> Unit)? = null
    var successHint: ((Context, String) -> Unit)? = null
    var failureHint: ((Context, String) -> Unit)? = null
    var onComplete: ((Context, DiggTask?) -> Unit)? = null
}
