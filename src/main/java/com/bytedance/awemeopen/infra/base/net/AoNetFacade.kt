/*
 * Gives callers one entry point for HTTP requests, uploads and downloads. Each request method
 * fills an AoNetRequest.Builder with a url, a source, headers, a body and timeouts. Blocking
 * methods pass the built request to newCall and return what execute() gives back. Callback methods
 * pass it to enqueue and return the Int from RequestManager.submit. Upload and download methods
 * skip the builder and forward straight to UploadManager2 and DownloadManager2. Every path uses
 * baseContext, and overloads without a source use AoFromSource.default_.
 */
package com.bytedance.awemeopen.infra.base.net

import android.annotation.SuppressLint
import android.app.Application
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.net.download.DownloadManager2
import com.bytedance.awemeopen.infra.base.net.download.AoDownloadCallback
import com.bytedance.awemeopen.infra.base.net.download.AoDownloadRequest
import com.bytedance.awemeopen.infra.base.net.download.AoDownloadResponse
import com.bytedance.awemeopen.infra.base.net.mime.ByteArrayRequestBody
import com.bytedance.awemeopen.infra.base.net.mime.FormRequestBody
import com.bytedance.awemeopen.infra.base.net.mime.JsonObjectRequestBody
import com.bytedance.awemeopen.infra.base.net.mime.JsonRequestBody
import com.bytedance.awemeopen.infra.base.net.request.AoRequestCallback
import com.bytedance.awemeopen.infra.base.net.request.RequestManager
import com.bytedance.awemeopen.infra.base.net.upload.AoUploadCallback
import com.bytedance.awemeopen.infra.base.net.upload.AoUploadRequest
import com.bytedance.awemeopen.infra.base.net.upload.UploadManager2
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object AoNetFacade {
  /**
   * Lazy, so AppHolder is read only when the first request, upload or download needs it. That
   * Application is then kept for every later call.
   */
  val baseContext: Application by lazy {
    AppHolder.getApplication()
  }

  /**
   * Issues a plain GET with no extra headers. It returns the body text only for a successful
   * response that has a body, and null for any other status or a missing body.
   */
  fun fetchBody(url: String): String? {
    val response = requestWithHeaderMap(url)
    if (response.isSuccessful() && response.body != null) {
      return response.stringBody()
    }

    return null
  }

  fun fetchBodyWithJson(
    url: String,
    headerMap: Map<String, String> = emptyMap(),
    jsonBody: String? = null
  ): String? {
    // A null jsonBody sends an empty object. Otherwise jsonBody must be valid JSON text, or
    // JSONObject throws JSONException before any request is sent.
    val json = if (jsonBody == null) JSONObject() else JSONObject(jsonBody)
    val response =
      requestWithJsonBodyAndHeaders(url, AoFromSource.default_, json, headerMap)
    // Unlike fetchBody, no status check is made here. Any response carrying a body yields its
    // text, and null comes back only when the body is null.
    if (response.body != null) {
      return response.stringBody()
    }

    return null
  }

  /**
   * Null headers give a bare GET through request. Any map, even an empty one, goes through
   * requestWithHeaders instead.
   */
  fun requestWithHeaderMap(
    url: String,
    headers: MutableMap<String, String>? = null
  ): AoNetResponse {
    if (headers == null) {
      return request(url, AoFromSource.default_)
    } else {
      return this.requestWithHeaders(url, AoFromSource.default_, headers)
    }
  }

  /**
   * Sends params as a POST form body with the given headers, using the default source.
   */
  fun requestWithParams(
    url: String,
    headers: Map<String, String>,
    params: Map<String, String>
  ): AoNetResponse {
    return this.requestWithFormParamsAndHeaders(url, AoFromSource.default_, headers, params)
  }

  /**
   * POSTs jsonParams as a JSON object body with the given headers, using the default source.
   */
  fun requestWithJsonParams(
    url: String,
    headers: Map<String, String>,
    jsonParams: JSONObject
  ): AoNetResponse {
    return this.requestWithJsonBodyAndHeaders(url, AoFromSource.default_, jsonParams, headers)
  }

  /**
   * Builds a GET with no extra headers and returns the result of executing it through newCall.
   */
  fun request(url: String, fromSource: AoFromSource): AoNetResponse {
    val request = AoNetRequest.Builder(url, fromSource).get().build()
    val call = newCall(request)
    return call.execute()
  }

  fun requestWithHeaders(
    url: String,
    fromSource: AoFromSource,
    headers: Map<String, String>
  ): AoNetResponse {
    val request = AoNetRequest.Builder(url, fromSource)
      .addHeaders(headers)
      .get().build()
    val call = newCall(request)
    return call.execute()
  }

  /**
   * Sends the same GET as requestWithHeaders but hands it to enqueue. The result reaches callback,
   * and only the Int from RequestManager.submit is returned here.
   */
  fun fetchAsync(
    url: String,
    fromSource: AoFromSource,
    headers: Map<String, String>,
    callback: AoRequestCallback
  ): Int {
    val request = AoNetRequest.Builder(url, fromSource)
      .addHeaders(headers)
      .get().build()
    return this.enqueue(request, callback)
  }

  /**
   * One timeout value is applied to the connect, read and write timeouts alike.
   */
  fun requestWithTimeout(
    url: String,
    fromSource: AoFromSource,
    headers: Map<String, String>,
    timeout: Long
  ): AoNetResponse {
    val request = AoNetRequest.Builder(url, fromSource)
      .connectTimeOut(timeout)
      .readTimeOut(timeout)
      .writeTimeOut(timeout)
      .addHeaders(headers)
      .get()
      .build()
    val call = newCall(request)
    return call.execute()
  }

  /**
   * POSTs a JsonRequestBody constructed with no arguments, so the caller supplies only the url,
   * source and headers.
   */
  fun requestWithEmptyBody(
    url: String,
    fromSource: AoFromSource,
    headers: Map<String, String>
  ): AoNetResponse {
    val bodyData = JsonRequestBody()
    val request = AoNetRequest.Builder(url, fromSource)
      .addHeaders(headers)
      .post(bodyData)
      .build()
    val call = this.newCall(request)
    return call.execute()
  }

  /**
   * POSTs data as a JsonObjectRequestBody with no extra headers.
   */
  fun requestWithJsonBody(url: String, fromSource: AoFromSource, data: JSONObject): AoNetResponse {
    val bodyData = JsonObjectRequestBody(data)
    val request = AoNetRequest.Builder(url, fromSource).post(bodyData)
      .build()
    val call = newCall(request)
    return call.execute()
  }

  fun requestWithJsonBodyAndHeaders(
    url: String,
    fromSource: AoFromSource,
    data: JSONObject,
    headers: Map<String, String>
  ): AoNetResponse {
    val bodyData = JsonObjectRequestBody(data)
    val request = AoNetRequest.Builder(url, fromSource).post(bodyData)
      .addHeaders(headers)
      .build()
    val call = newCall(request)
    return call.execute()
  }

  fun enqueueWithJsonBody(
    url: String,
    fromSource: AoFromSource,
    data: JSONObject,
    headers: Map<String, String>,
    callback: AoRequestCallback
  ): Int {
    val bodyData = JsonObjectRequestBody(data)
    val request =
      AoNetRequest.Builder(url, fromSource).post(bodyData).addHeaders(headers).build()
    return this.enqueue(request, callback)
  }

  /**
   * Combines the JSON body and headers of requestWithJsonBodyAndHeaders with the single timeout
   * rule of requestWithTimeout.
   */
  fun requestWithJsonBodyTimeout(
    url: String,
    fromSource: AoFromSource,
    data: JSONObject,
    headers: Map<String, String>,
    timeout: Long
  ): AoNetResponse {
    val bodyData = JsonObjectRequestBody(data)
    val request = AoNetRequest.Builder(url, fromSource)
      .connectTimeOut(timeout)
      .readTimeOut(timeout)
      .writeTimeOut(timeout)
      .post(bodyData)
      .addHeaders(headers)
      .build()
    val call = newCall(request)
    return call.execute()
  }

  /**
   * POSTs data as a raw byte body, using the same single timeout for connect, read and write.
   */
  fun requestWithBytesBody(
    url: String,
    fromSource: AoFromSource,
    data: ByteArray,
    headers: Map<String, String>,
    timeout: Long
  ): AoNetResponse {
    val bodyData = ByteArrayRequestBody(null, data, null)
    val request = AoNetRequest.Builder(url, fromSource)
      .connectTimeOut(timeout)
      .readTimeOut(timeout)
      .writeTimeOut(timeout)
      .post(bodyData)
      .addHeaders(headers)
      .build()
    val call = newCall(request)
    return call.execute()
  }

  @JvmOverloads
  fun requestWithFormParams(
    url: String,
    fromSource: AoFromSource,
    params: Map<String, String>?
  ): AoNetResponse {
    val body: FormRequestBody = FormRequestBody()
    // A null params map still sends a POST, with a FormRequestBody that has no fields added.
    if (params != null) {
      body.addAll(params)
    }
    val request = AoNetRequest.Builder(url, fromSource).post(body).build()
    val call = newCall(request)
    return call.execute()
  }

  @JvmOverloads
  fun requestWithFormParamsAndHeaders(
    url: String,
    fromSource: AoFromSource,
    headers: Map<String, String>,
    params: Map<String, String>?
  ): AoNetResponse {
    val body: FormRequestBody = FormRequestBody()
    // Null params again give an empty form, and headers are added after the body is set.
    if (params != null) {
      body.addAll(params)
    }
    val request = AoNetRequest.Builder(url, fromSource)
      .post(body)
      .addHeaders(headers)
      .build()
    val call = newCall(request)
    return call.execute()
  }

  @JvmOverloads
  fun enqueueWithFormParams(
    url: String,
    fromSource: AoFromSource,
    headers: Map<String, String>,
    params: Map<String, String>?,
    callback: AoRequestCallback
  ): Int {
    // Builds the same form body as requestWithFormParamsAndHeaders, but queues the request so the
    // callback receives the result.
    val body = FormRequestBody()
    if (params != null) {
      body.addAll(params)
    }
    val request =
      AoNetRequest.Builder(url, fromSource).post(body).addHeaders(headers).build()
    return this.enqueue(request, callback)
  }

  /**
   * Every blocking method above builds its call here and then calls execute() on it.
   */
  fun newCall(request: AoNetRequest): IAoNetCall {
    return RequestManager.createCall(baseContext, request)
  }

  /**
   * Every callback method above queues through here, and the Int from RequestManager.submit is
   * returned unchanged.
   */
  fun enqueue(request: AoNetRequest, callback: AoRequestCallback): Int {
    return RequestManager.submit(baseContext, request, callback)
  }

  /**
   * Forwards the id to RequestManager.cancel. No check is made here on where the id came from.
   */
  fun cancelRequest(requestId: Int) {
    RequestManager.cancel(requestId)
  }

  /* Upload functions */

  fun uploadAsync(request: AoUploadRequest, callback: AoUploadCallback?): Int {
    // Passes the optional callback to UploadManager2.upload and returns its Int unchanged.
    return UploadManager2.upload(baseContext, request, callback)
  }

  /**
   * This overload takes no callback and returns the AoNetResponse from UploadManager2.uploadSync
   * instead of an Int.
   */
  fun uploadAsync(request: AoUploadRequest): AoNetResponse {
    return UploadManager2.uploadSync(baseContext, request)
  }

  fun cancelUpload(uploadId: Int) {
    UploadManager2.cancel(uploadId)
  }

  /* Download functions */

  fun enqueueDownload(request: AoDownloadRequest, callback: AoDownloadCallback): Int {
    // Starts the download through DownloadManager2.startAsync and returns its Int unchanged.
    return DownloadManager2.startAsync(baseContext, request, callback)
  }

  /**
   * Counterpart of enqueueDownload that returns the AoDownloadResponse from
   * DownloadManager2.executeSync.
   */
  fun download(request: AoDownloadRequest): AoDownloadResponse {
    return DownloadManager2.executeSync(baseContext, request)
  }

  fun cancelDownload(taskId: Int) {
    DownloadManager2.cancel(taskId)
  }
}
