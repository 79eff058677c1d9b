/*
 * Declares callbacks for reset, progress, item and user changes, each defaulting to no-op.
 */
package com.bytedance.awemeopen.common.action

import com.bytedance.awemeopen.common.service.callback.StringCallback

interface ActionListener {
  fun onReset() {}

  fun onProgress(progress: Int) {}

  fun onItemChanged(callback: StringCallback) {}

  fun onUserChanged(secUid: String) {}
}
