/*
 * Immutable pair of share description and URL, exposed through plain getters.
 */
package com.bytedance.awemeopen.export.api.share

class ShareInfo(
  private val desc: String,
  private val url: String
) {

  fun getDescription() = desc

  fun getUrl() = url
}
