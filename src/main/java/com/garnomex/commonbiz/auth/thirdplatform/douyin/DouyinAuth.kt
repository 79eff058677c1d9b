/*
 * Runs a Douyin login through the account platform SDK and reports the outcome through
 * BaseAuthorizable's notifications. Construction registers a config built from appId. setListener
 * then fetches sdkApi and starts the request with buildAuthConfig and createAuthCallback, so
 * calling setListener is what begins the login. The Activity's result must be passed to
 * forwardActivityResult, which hands it to sdkApi. The callback then reports success with the
 * auth_code, a cancel or an error through the companion's static bridges.
 */
package com.garnomex.commonbiz.auth.thirdplatform.douyin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garnomex.commonbiz.auth.thirdplatform.AuthError
import com.garnomex.commonbiz.auth.thirdplatform.AuthListener
import com.garnomex.commonbiz.auth.thirdplatform.AuthResult
import com.garnomex.commonbiz.auth.thirdplatform.BaseAuthorizable
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.account.platform.a.f
import com.bytedance.sdk.account.platform.a.k
import com.bytedance.sdk.account.platform.api.e
import java.util.LinkedHashSet

class DouyinAuth(private val activity: Activity) : BaseAuthorizable() {
  /**
   * Null until setListener runs, so an earlier forwardActivityResult does nothing; each
   * setListener call replaces it and starts a new request.
   */
  private var sdkApi: e? = null

  companion object {
    @JvmField var changeRedirect: ChangeQuickRedirect? = null
    /**
     * Client key passed to the SDK registration in init.
     */
    private const val appId = "YOUR_DOUYIN_CLIENT_KEY"

    // Static bridges used by the SDK callback to reach the base class notifications.
    @JvmStatic
    fun notifySuccess(
        auth: DouyinAuth,
        result: AuthResult,
    ) {
      // The bridges are static, so they pass null as the receiver and true as the static flag.
      val redirectResult = PatchProxy.proxy(arrayOf(auth, result), null, changeRedirect, true, 17402)
      if (redirectResult.isSupported) {
        return
      }
      auth.notifySuccess(result)
    }

    @JvmStatic
    fun notifyError(
        auth: DouyinAuth,
        error: AuthError,
    ) {
      val redirectResult = PatchProxy.proxy(arrayOf(auth, error), null, changeRedirect, true, 17403)
      if (redirectResult.isSupported) {
        return
      }
      auth.notifyError(error)
    }

    @JvmStatic
    fun notifyCancel(auth: DouyinAuth) {
      val redirectResult = PatchProxy.proxy(arrayOf(auth), null, changeRedirect, true, 17404)
      if (redirectResult.isSupported) {
        return
      }
      auth.notifyCancel()
    }
  }

  init {
    // Runs once per instance at construction and passes the application context, not the Activity.
    com.bytedance.sdk.account.platform.a.e.a(
        activity.applicationContext,
        arrayOf<f>(com.bytedance.sdk.account.platform.douyin.d(appId)))
  }

  override fun forwardActivityResult(
      requestCode: Int,
      resultCode: Int,
      data: Intent?,
  ) {
    val redirectResult = PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeRedirect, false, 17405)
    if (redirectResult.isSupported) {
      return
    }
    // A null Intent is dropped without any success, error or cancel notification.
    if (data == null) {
      return
    }
    sdkApi?.a(resultCode, requestCode, data)
  }

  override fun setListener(listener: AuthListener?) {
    val redirectResult = PatchProxy.proxy(arrayOf(listener), this, changeRedirect, false, 17400)
    if (redirectResult.isSupported) {
      return
    }
    super.setListener(listener)
    sdkApi = com.bytedance.sdk.account.platform.a.e.a(e::class.java)
    sdkApi?.a(activity, buildAuthConfig(), createAuthCallback())
  }

  private fun buildAuthConfig(): k {
    val redirectResult = PatchProxy.proxy(arrayOf<Any>(), this, changeRedirect, false, 17401)
    if (redirectResult.isSupported) {
      return redirectResult.result as k
    }
    // LinkedHashSet keeps scopes in insertion order and drops duplicates; only "user_info" is
    // requested here.
    val authList = LinkedHashSet<String>()
    authList.add("user_info")
    return k()
        .a_2()
        .a(authList)
        .a("dy_state")
        .a()
  }

  private fun createAuthCallback(): com.bytedance.sdk.account.platform.a.b {
    val redirectResult = PatchProxy.proxy(arrayOf<Any>(), this, changeRedirect, false, 17406)
    if (redirectResult.isSupported) {
      return redirectResult.result as com.bytedance.sdk.account.platform.a.b
    }
    // The Bundle overload of b receives success and the error overload receives failure; both
    // reach the listener through the static bridges.
    return object : com.bytedance.sdk.account.platform.a_2("aweme_v2") {
      private var changeRedirect: ChangeQuickRedirect? = null
      override fun b(bundle: Bundle?) {
        val redirectResult = PatchProxy.proxy(arrayOf(bundle), this, changeRedirect, false, 17398)
        if (redirectResult.isSupported) {
          return
        }
        // A null bundle ends the attempt without notifying the listener.
        if (bundle == null) {
          return
        }
        // getString returns null when the key is missing, and that null goes into AuthResult
        // unchanged.
        val code = bundle.getString("auth_code")
        notifySuccess(this@DouyinAuth, AuthResult(code))
      }

      override fun b(platformError: com.bytedance.sdk.account.platform.a.d?) {
        val redirectResult = PatchProxy.proxy(arrayOf(platformError), this, changeRedirect, false, 17399)
        if (redirectResult.isSupported) {
          return
        }
        platformError?.let {
          // A true b field is reported as a cancel; otherwise an AuthError is built from d. A null
          // error notifies nothing.
          if (platformError.b) {
            notifyCancel(this@DouyinAuth)
          } else {
            notifyError(this@DouyinAuth, AuthError(platformError.d))
          }
        }
      }
    }
  }
}
