/*
 * Provides shared helpers for the request layer: sequential request ids, HTTP method rules for
 * request bodies, UTF-8 encoding, and turning failures into responses and negative error codes.
 * buildNativeErrorCode classifies a Throwable by combining isException, which walks the cause
 * chain looking for a type, with isError, which searches the message for keywords from the private
 * dictionaries. buildNativeErrorResponse wraps a code and message into an AoNetResponse with empty
 * headers and no body. The id counter is the only mutable state, and it is atomic.
 */
package com.bytedance.awemeopen.infra.base.net

import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import com.bytedance.awemeopen.servicesapi.network.AoNetworkMetric
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLException

object AoRequestHelper {
  /**
   * Starts at 0 and uses incrementAndGet, so the first id is 1. Concurrent callers each get a
   * distinct value until the int overflows and wraps.
   */
  private val ID_CREATOR = AtomicInteger(0)

  /**
   * isError matches these as case-insensitive substrings of the exception's own message.
   */
  private val mNetworkDisableDic =
    arrayOf("network not available", "network_not_available", "err_network_access_denied")
  private val mDNSErrorDic =
    arrayOf("unknownhost", "no address associated with hostname", "unknownhostexception", "err_name_not_resolved")
  private val mConnectTimeoutDic = arrayOf("timed_out")
  private val mConnectionErrorDic = arrayOf("Exception in connect")

  /**
   * 生成请求ID
   */
  fun generateRequestId(): Int {
    return ID_CREATOR.incrementAndGet()
  }

  /**
   * 获取时区偏移量
   */
  private fun getTimezoneOffset(): String {
    return try {
      val tz = TimeZone.getDefault() // 获取默认时区
      // rawOffset leaves out daylight saving, so a zone at UTC+8 gives 28800000 ms, which becomes
      // "28800".
      val timezoneMills = tz.rawOffset // 获取时区偏移量（毫秒）
      (timezoneMills / 1000).toString() // 转换为秒
    } catch (e: Exception) {
      AppLogger.logError(TAG, "getTimezoneOffsetError", e)
      "" // 捕获异常时返回空字符串
    }
  }


  /**
   * 检查请求方法是否需要一个requestBody
   */
  fun requiresRequestBody(method: String): Boolean {
    // Matching is exact and case-sensitive, so "post" returns false.
    return method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT"
  }

  /**
   * 检查请求方法是否允许请求体
   */
  fun permitsRequestBody(method: String): Boolean {
    return requiresRequestBody(method) || method == "OPTIONS" || method == "DELETE" || method == "PROPFIND" || method == "MKCOL" || method == "LOCK"
  }

  fun convertToBytes(content: String): ByteArray {
    val charset: Charset = Charset.forName("UTF-8")
    return content.toByteArray(charset);
  }

  /**
   * 构建请求的错误信息
   */
  fun buildNativeErrorResponse(url: String, errorCode: Int, errorMsg: String, libType: AoRequestType): AoNetResponse {
    // errorMsg is also wrapped in a new Exception, so the response carries a throwable even though
    // nothing was thrown.
    return AoNetResponse(errorCode, errorMsg, url, AoNetHeaders.Companion.empty(), null, Exception(errorMsg), libType, AoNetworkMetric(), emptyMap())
  }

  fun buildNativeErrorCode(e: Throwable): Int {
    // The checks run in order and the first match wins. For example, a SocketTimeoutException
    // whose message contains "network not available" gives -101, not -104. Anything unmatched
    // falls through to -1.
    if (isError(e, mNetworkDisableDic)) {
      return -101
    }
    if (AoRequestHelper.isException(e, OutOfMemoryError::class.java)) {
      return -200
    }
    if (AoRequestHelper.isException(e, SocketTimeoutException::class.java) || isError(e, mConnectTimeoutDic)) {
      return -104
    }
    if (AoRequestHelper.isException(e, UnknownHostException::class.java) || isError(e, mDNSErrorDic)) {
      return -102
    }
    if (AoRequestHelper.isException(e, SSLException::class.java)) {
      return -103
    }
    if (isError(e, mConnectionErrorDic)) {
      return -106
    }
    return -1
  }

  /**
   * 检查异常是否是指定类型
   */
  fun isException(throwable: Throwable, cls: Class<*>): Boolean {
    var t: Throwable? = throwable
    // Tests the throwable and at most three of its causes, so a match nested four causes deep
    // returns false.
    repeat(4) {
      if (t == null) {
        return false;
      }
      if (cls.isInstance(t)) {
        return true;
      }

      t = t?.cause;
    }

    return false
  }

  /**
   * 检查异常信息是否包含指定内容
   */
  fun isError(throwable: Throwable, errorDic: Array<String>): Boolean {
    val e = throwable;
    val message = e.message;
    if (message != null) {
      val lowerCaseMsg = message.lowercase(Locale.getDefault())
      for (error in errorDic) {
        // The dictionary entries are compared with ignoreCase, so mixed-case entries such as
        // "Exception in connect" still match. A null message returns false.
        if (lowerCaseMsg.contains(error, ignoreCase = true)) {
          return true
        }
      }
    }
    return false
  }

  private const val TAG = "BdpRequestHelper"

  /**
   * 获取真实的异常原因
   */
  fun realCause(throwable: Throwable): Throwable {
    var t = throwable
    // Returns the deepest throwable when the chain ends within three cause links. With four or
    // more causes, the loop ends and the original throwable is returned instead.
    repeat(4) {
      if (t.cause == null) {
        return t
      } else {
        t = t.cause!!
      }
    }

    return throwable
  }
}
