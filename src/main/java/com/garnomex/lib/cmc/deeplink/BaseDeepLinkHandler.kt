package com.garnomex.lib.cmc.deeplink

import android.net.Uri

abstract class BaseDeepLinkHandler : DeepLinkHandler {
  override fun canHandle(uri: Uri): Boolean {
    // A uri without a host is never handled.
    val host = uri.host ?: return false
    // Suffix match, so subdomains such as m.deeplink.example also match.
    return host.endsWith("deeplink.example")
  }
}
