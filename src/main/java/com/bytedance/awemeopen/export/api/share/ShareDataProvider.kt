/*
 * Supplies the share title, description and ShareInfo asynchronously, each delivered to a callback
 * as an AoThrowableResult.
 */
package com.bytedance.awemeopen.export.api.share

import com.bytedance.awemeopen.infra.support.AoThrowableResult

interface ShareDataProvider {

  fun fetchTitle(callback: (AoThrowableResult<String>) -> Unit)

  fun fetchDescription(callback: (AoThrowableResult<String>) -> Unit)

  fun fetchShareInfo(callback: (AoThrowableResult<ShareInfo>) -> Unit)
}
