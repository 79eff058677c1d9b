/*
 * Handlers map route keys to DeepLinkHandler2 entries and opt in to URIs by overriding canHandle.
 */
package com.garnomex.lib.cmc.deeplink

import android.net.Uri

/**
 * DeepLink 处理器接口
 */
interface DeepLinkHandler {
  /**
   * 用于判断是否能够处理指定uri，默认返回false，如果有特殊需求可以重写该方法。
   */
  fun canHandle(uri: Uri) = false

  fun getRoutes(): Map<String, DeepLinkHandler2>
}
