/*
 * Network client that sends nothing. createHeaders returns a new empty mutable map on each call,
 * and every request method returns without calling its callback.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.player.sdk.api.INetClient

import org.json.JSONObject

object NoopNetClient : INetClient {
  override fun createHeaders(url: String?): MutableMap<String, String> {
    return mutableMapOf<String, String>()
  }

  /**
   * The callback is never invoked, so code waiting here for a response or an error never receives
   * one.
   */
  override fun requestWithHeaders(url: String?, headers: MutableMap<String, String>?, callback: INetClient.Callback?) {

  }

  override fun requestWithBody(
    url: String?,
    headers: MutableMap<String, String>?,
    body: JSONObject?,
    priority: Int,
    callback: INetClient.Callback?
  ) {

  }

  override fun request(url: String?, callback: INetClient.Callback?) {

  }

  override fun cancelAll() {

  }
}
