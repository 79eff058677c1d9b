/*
 * Shows a share panel for an item id from an Activity. Optional fields, a ShareDataProvider and
 * extra JSON supply content, and the callback receives a ShareResult together with a ShareChannel.
 */
package com.bytedance.awemeopen.export.api.share

import android.app.Activity
import org.json.JSONObject

interface ISharePanel {

  fun showSharePanel(
      activity: Activity,
      aid: Long,
      title: String? = null,
      description: String? = null,
      url: String? = null,
      imageUrl: String? = null,
      provider: ShareDataProvider? = null,
      extra: JSONObject? = null,
      callback: (ShareResult, ShareChannel) -> Unit
  )

  enum class ShareChannel {
    Wechat,
    WechatTimeline,
    QQ,
    QQZone,
    Weibo,
    FeiShu,
    Copy,
    Cancel
  }

  enum class ShareResult {
    Success,
    Fail,
    Cancel
  }
}
