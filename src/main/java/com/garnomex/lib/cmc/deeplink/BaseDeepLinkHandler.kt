package com.garnomex.lib.cmc.deeplink

import android.net.Uri
import com.garnomex.lib.cmc.router.RouteRequest

abstract class BaseDeepLinkHandler : DeepLinkHandler {
  override fun canHandle(uri: Uri): Boolean {
    // A uri without a host is never handled.
    val host = uri.host ?: return false
    // Suffix match, so subdomains such as m.bcy.net also match.
    return host == RouteRequest.HOST_BCY_NET || host.endsWith("." + RouteRequest.HOST_BCY_NET)
  }
}
