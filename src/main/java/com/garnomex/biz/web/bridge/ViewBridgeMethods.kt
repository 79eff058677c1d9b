/*
 * Carries out the view.* JavaScript bridge calls by acting on a web container or on the hosting
 * activity, then answering the page through the bridge context. Each method is bound to its bridge
 * name by annotation and gets its arguments from the named request parameters. It then acts on the
 * container from the weak reference, or on the activity from bridgeContext, and calls back with a
 * success or error result. The timestamp query is the one call that answers through a TracedTask,
 * using the companion helpers.
 */
package com.garnomex.biz.web.bridge

import android.graphics.Color
import android.net.Uri
import android.os.Build
import com.garnomex.biz.web.activity.WebActivity
import com.garnomex.biz.web.callback.WebJsCallback
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.lib.base.trace.TracedTask
import com.garnomex.lib.base.utils.StatusBarUtil
import com.bytedance.common.utility.StringUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 视图相关方法的 Bridge 实现
 * 
 * view.* 命名空间方法：
 * - 视图控制：close, setTitle, setStatusBarStyle, setStatusBarColor
 * - 页面操作：open, setPageInfo, setNavBarStyle, setNavBarShareBtnVisibility
 * - 交互设置：setPullToRefreshEnable, setSwipeEnable
 * - 数据查询：getInitTimestamp, isVisible
 */
class ViewBridgeMethods(containerBridgeHandler: WebJsCallback) {
    
    /**
     * Weak, so this handler does not keep the container alive; every container call below is
     * null-safe and becomes a no-op once the container is collected.
     */
    private val containerRef: WeakReference<WebJsCallback>
    
    /**
     * Reads the reference on each access, so two uses in one method may see different values.
     */
    private val container: WebJsCallback?
        get() = containerRef.get()
    
    init {
        containerRef = WeakReference(containerBridgeHandler)
    }
    
    /**
     * view.close - 关闭页面
     */
    @BridgeMethod("view.close")
    fun close(@BridgeContext bridgeContext: IBridgeContext) {
        // If the container is gone nothing is reloaded, yet success is still reported.
        container?.reload()
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }
    
    /**
     * view.open - 打开新页面
     */
    @BridgeMethod("view.open")
    fun open(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("url") url: String) {
        try {
            val uri = Uri.parse(url)
            // Failures from parsing or dispatching are caught below and returned as an error
            // result with the exception message.
            DeepLinkDispatcher2.openDeepLink(bridgeContext.getActivity(), uri, false)
            bridgeContext.callback(BridgeResult.createSuccessResult())
        } catch (e: Exception) {
            e.printStackTrace()
            // e.message can be null, giving an error result without text.
            bridgeContext.callback(BridgeResult.createErrorResult(e.message))
        }
    }
    
    /**
     * view.setPullToRefreshEnable - 设置下拉刷新
     */
    @BridgeMethod("view.setPullToRefreshEnable")
    fun setPullToRefreshEnable(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("enable") enable: String) {
        // Only the exact lowercase string "true" enables; "TRUE", "1" or an empty string all pass
        // false.
        container?.setScrollEnabled("true" == enable)
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }
    
    /**
     * view.setSwipeEnable - 设置滑动手势
     */
    @BridgeMethod("view.setSwipeEnable")
    fun setSwipeEnable(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("enable") enable: String) {
        container?.setRefreshEnabled("true" == enable)
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }
    
    /**
     * view.getInitTimestamp - 获取页面初始化时间戳
     */
    @BridgeMethod("view.getInitTimestamp")
    fun getInitTimestamp(@BridgeContext bridgeContext: IBridgeContext) {
        // Returns without any callback when the container is gone or yields no load time.
        val timestamp = container?.getLastLoadTime() ?: return
        
        // Success goes through reportInitTimestamp; any throwable raised by the task is passed to
        // reportInitError, so the page gets an error result instead.
        TracedTask.create { reportInitTimestamp(timestamp, bridgeContext) }
            .setExceptionListener { reportInitError(bridgeContext, it) }
            .execute()
    }
    
    /**
     * view.setTitle - 设置 Web 页面标题
     */
    @BridgeMethod("view.setTitle")
    fun setTitle(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("title") title: String) {
        // An empty title returns here before any callback is sent.
        if (StringUtils.isEmpty(title)) {
            return
        }
        container?.setTitle(title)
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }
    
    /**
     * view.setPageInfo - 设置页面信息
     */
    @BridgeMethod("view.setPageInfo")
    fun setPageInfo(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") pageInfo: JSONObject?) {
        // A null parameter object is answered with an error result that has no message.
        if (pageInfo == null) {
            bridgeContext.callback(BridgeResult.createErrorResult())
            return
        }
        // The whole parameter object is forwarded unchanged.
        container?.callJs(pageInfo)
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }
    
    /**
     * view.setNavBarShareBtnVisibility - 设置分享按钮可见性
     */
    @BridgeMethod("view.setNavBarShareBtnVisibility")
    fun setNavBarShareBtnVisibility(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("show") show: Boolean) {
        container?.setLoading(show)
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }
    
    /**
     * view.setNavBarStyle - 设置导航栏样式
     */
    @BridgeMethod("view.setNavBarStyle")
    fun setNavBarStyle(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") params: JSONObject?) {
        if (params == null) {
            return
        }
        try {
            // Gson maps the JSON keys onto ActionBarStyle fields; a syntax or type mismatch throws
            // and is reported by the catch below.
            val style = Gson().fromJson(params.toString(), ActionBar.ActionBarStyle::class.java)
            container?.applyStyle(style)
            bridgeContext.callback(BridgeResult.createSuccessResult())
        } catch (e: Exception) {
            e.printStackTrace()
            bridgeContext.callback(BridgeResult.createErrorResult(e.message))
        }
    }
    
    /**
     * view.isVisible - 检查页面是否可见
     */
    @BridgeMethod("view.isVisible")
    fun isVisible(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") params: JSONObject) {
        // When the container is gone this is false, so the page receives "no".
        val isLoggedIn = container?.isLoggedIn() ?: false
        try {
            val result = JSONObject().apply {
                // Reported as the strings "yes" or "no", not as a JSON boolean.
                put("isVisible", if (isLoggedIn) "yes" else "no")
            }
            bridgeContext.callback(BridgeResult.createSuccessResult(result, "success"))
        } catch (e: Throwable) {
            bridgeContext.callback(BridgeResult.createErrorResult(e.message))
        }
    }
    
    /**
     * view.setStatusBarStyle - 设置状态栏样式
     */
    @BridgeMethod("view.setStatusBarStyle")
    fun setStatusBarStyle(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("color") color: String) {
        // Any activity that is not a WebActivity, or a null one, makes the let block skip, so no
        // callback is sent.
        val activity = bridgeContext.getActivity() as? WebActivity
        activity?.let {
            it.setShareUrl(color)
            bridgeContext.callback(BridgeResult.createSuccessResult())
        }
    }
    
    /**
     * view.setStatusBarColor - 设置状态栏颜色
     */
    @BridgeMethod("view.setStatusBarColor")
    fun setStatusBarColor(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") params: JSONObject) {
        // A missing "color" key yields an empty string, which Color.parseColor rejects.
        val color = params.optString("color")
        // Only the exact value "0" gives false; a missing key gives "" and so true, as does "1".
        val isBlackTextAndIcon = params.optString("light_mode") != "0"
        
        val activity = bridgeContext.getActivity() as? WebActivity
        activity?.let { webActivity ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; anything it
                    // cannot parse throws IllegalArgumentException.
                    webActivity.window.statusBarColor = Color.parseColor(color)
                } catch (e: Exception) {
                    bridgeContext.callback(BridgeResult.createErrorResult(e.message))
                    // Leaves the whole method from inside the inline let, so the dark-text setting
                    // and the success callback are skipped after a bad color.
                    return
                }
                // Runs only after the color was applied, so a failed parse leaves the text and
                // icon mode unchanged.
                StatusBarUtil.setStatusBarDark(webActivity, isBlackTextAndIcon)
                bridgeContext.callback(BridgeResult.createSuccessResult())
            } else {
                // Below API 21 neither the color nor the text mode is touched.
                bridgeContext.callback(BridgeResult.createErrorResult("change status bar color requires Android 5.0"))
            }
        }
    }
    
    companion object {
        private fun reportInitTimestamp(timestamp: Long, bridgeContext: IBridgeContext) {
            val result = JSONObject()
            try {
                // JSONObject.put declares JSONException; if it is thrown, the key is left out and
                // success is still sent.
                result.put("init_timestamp", timestamp)
            } catch (e: Exception) {
                // ignore
            }
            bridgeContext.callback(BridgeResult.createSuccessResult(result, "success"))
        }
        
        private fun reportInitError(bridgeContext: IBridgeContext, e: Throwable) {
            // The error result carries the throwable's message and null data.
            bridgeContext.callback(BridgeResult.createErrorResult(e.message, null))
        }
    }
}
