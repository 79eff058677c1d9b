/*
 * Caches, process-wide, whatever the SDK factory returns for the first Activity passed in; later
 * calls reuse it and ignore their own Activity.
 */
package com.garnomex.commonbiz.auth.thirdplatform.douyin

import android.app.Activity
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.open.douyin.api.a_2

object DouyinApiHolder {
  @JvmField var changeRedirect: ChangeQuickRedirect? = null

  private var api: a_2? = null

  fun getApi(activity: Activity): a_2? {
    val redirectResult = PatchProxy.proxy(arrayOf(activity), this, changeRedirect, false, 17407)
    if (redirectResult.isSupported) {
      return redirectResult.result as a_2?
    }
    // A null factory result leaves the cache empty, so the next call tries again.
    if (api == null) {
      api = com.bytedance.sdk.open.douyin.a_2.a(activity)
    }
    return api
  }
}
