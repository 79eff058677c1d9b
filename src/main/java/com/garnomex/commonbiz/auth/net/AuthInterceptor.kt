/*
 * Checks each response in the network interceptor chain and, when its body is a BaseResponse with
 * status 100, starts a logout with the reason "sdk_expired_logout". If the session callback's
 * onRequest runs, it notifies the login listener and sends a monitor event with the request URL,
 * path, message and request id. If onFailure runs, it clears the local session state by hand. Any
 * exception in this check is swallowed, and the response goes on to the superclass in every case.
 */
package com.garnomex.commonbiz.auth.net

import android.content.Context
import com.garnomex.commonbiz.auth.cookie.CookieSync
import com.garnomex.commonbiz.auth.model.AuthMarker
import com.garnomex.commonbiz.auth.session.SessionCallback
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.auth.session.SessionManager2
import com.garnomex.lib.base.App
import com.garnomex.lib.net.intercept.AbstractInterceptor
import com.garnomex.lib.net.response.BaseResponse
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.tencent.tauth.Tencent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Logs the user out when a response reports an expired session (status 100).
 */
class AuthInterceptor(val context: Context) : AbstractInterceptor() {

    override fun processResponse(request: Request?, response: SsResponse<*>?): SsResponse<*> {
        try {
            var body: Any? = null
            // A null response leaves body null, so the status check below is skipped.
            if (response != null) {
                body = response.body()
            }
            if (body is BaseResponse && (body as BaseResponse).getStatus() == 100) {
                SessionManager.getInstance().logout("sdk_expired_logout", object : SessionCallback {

                    override fun onRequest() {
                        // The listener may be null; then no login prompt is shown, but the monitor
                        // event is still sent.
                        val listener = SessionManager2.listener
                        listener?.let {
                            it.onLoginWithToken(context, "登录态已失效，请重新登录")
                            it.onLogin(context)
                        }
                        // A null request gives a null path and url, and org.json put with a null
                        // value removes the key, so those fields are left out.
                        val path = if (request == null) null else request.getPath()
                        val message = (body as BaseResponse).getMessage()
                        val extraMap: JSONObject?
                        extraMap = JSONObject()
                        extraMap.put("url", if (request == null) null else request.getUrl())
                        extraMap!!.put("message", if (message == null) null else message)
                        extraMap!!.put("api_path", if (path == null) null else path)
                        extraMap!!.put("req_id", (body as BaseResponse).getRequestID())
                        val category: JSONObject?
                        category = JSONObject()
                        category!!.put("logout_path", if (path == null) null else path)
                        // The category object carries only the logout path, while the URL,
                        // message, api path and request id go in the extra object.
                        MonitorUtils.monitorEvent("bcy_user_token", category, null, extraMap)
                    }

                    override fun onFailure() {
                        // Acts only when the manager no longer reports a login but the stored
                        // session still has a non-empty uid, so a session whose uid is already
                        // empty is left alone.
                        if (!SessionManager.getInstance().isLogin()
                                && SessionManager.getInstance().getUserSession().getUid() != "") {
                            // Clean-up runs in this order: session data, cookies, the Tencent SDK
                            // logout, and finally an AuthMarker posted on the default EventBus.
                            SessionManager.getInstance().getUserSession().clear()
                            CookieSync.clearCookies()
                            Tencent.createInstance("YOUR_QQ_APP_ID", App.context())
                                    .logout(App.context())
                            EventBus.getDefault().post(AuthMarker())
                        }
                    }
                })
            }
        } catch (e: Exception) {
        }

        // The response is passed on whether or not a logout started.
        return super.processResponse(request, response)
    }
}
