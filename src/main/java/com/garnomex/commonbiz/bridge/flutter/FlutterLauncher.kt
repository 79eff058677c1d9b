/*
 * Opens Flutter routes and loads the Flutter plugin service on first use. When the service is
 * cached, startFlutter launches at once. Otherwise the route and map are parked in pendingRoute
 * and pendingMap, a blocking wait dialog is created, and PluginLoader fetches the service
 * asynchronously. FlutterServiceCallback then either caches the service and launches the parked
 * route, or shows a no-network toast and drops the route. The pending fields are shared state, so
 * only the latest request made during a load survives.
 */
package com.garnomex.commonbiz.bridge.flutter

import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.dialog.WaitDialogFactory
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.plugin.IPluginCallBack
import com.garnomex.lib.cmc.plugin.PluginLoader
import com.garnomex.lib.plugin.IPluginService
import com.garnomex.plugin.flutter.api.IFlutterService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 启动Flutter的Activity入口，如果检测到没有初始化Flutter服务，会先加载Flutter插件，
 * 同时弹出等待框阻止用户操作。加载失败时会提示网络错误。
 */
object FlutterLauncher {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Null until a loaded, non-default service arrives through FlutterServiceCallback; nothing
     * here clears it afterwards.
     */
    private var flutterService: IFlutterService? = null

    /**
     * Route and params requested while the plugin service was still loading.
     */
    private var pendingRoute: String? = null
    private var pendingMap: HashMap<String, Any>? = null

    @JvmStatic
    fun startFlutterWithArgs(context: Context, route: String, vararg args: String) {
        if (PatchProxy.proxy(arrayOf(context, route, args), null,
                changeQuickRedirect, true, 17492).isSupported) {
            return
        }
        var params: HashMap<String, Any>? = null
        // Args are read as key, value pairs; no args or an odd count passes a null map. Example:
        // ("id", "5", "tab", "2") gives {id=5, tab=2}, while ("id") gives null.
        if (!args.isNullOrEmpty() && args.size % 2 == 0) {
            params = hashMapOf()
            for (i in 0 until args.size step 2) {
                params[args[i]] = args[i + 1]
            }
        }
        startFlutter(context, route, params)
    }
    @JvmStatic
    fun startFlutter(context: Context, route: String, map: HashMap<String, Any>? = null) {
        if (PatchProxy.proxy(arrayOf(context, route, map), null,
                changeQuickRedirect, true, 17494).isSupported) {
            return
        }
        // If the service is not ready yet, the request is kept and launched once loading finishes.
        val service = flutterService
        if (service != null) {
            service.startFlutter(context, route, map as HashMap<String, Any?>?)
            return
        }
        // Overwrites any request still waiting, so a second call made before loading completes
        // replaces the first.
        pendingRoute = route
        pendingMap = map
        ensureService(context)
    }

    private fun ensureService(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect,
                false, 17493).isSupported) {
            return
        }
        if (flutterService != null) {
            return
        }
        // The dialog ignores outside touches and back presses, and it is handed to PluginLoader
        // along with the callback.
        val loadingDialog = WaitDialogFactory.createWaitDialog(context)
        loadingDialog.setCanceledOnTouchOutside(false)
        loadingDialog.setCancelable(false)
        PluginLoader.getServiceAsync(IFlutterService::class.java, FlutterServiceCallback(
            context
        ), loadingDialog)
    }

    class FlutterServiceCallback(private val context: Context) :IPluginCallBack<IFlutterService>{

        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
        override fun call(service: IFlutterService) {
            initService(service)
        }

        fun initService(service: IFlutterService?) {
            if (PatchProxy.proxy(arrayOf(service), this,
                    changeQuickRedirect, false, 17491).isSupported) {
                return
            }
            // A missing or default service counts as a failed load: the user sees the no-network
            // message and the parked request is discarded.
            if (service == null || service.isDefault) {
                MyToast.show(App.context().getString(R.string.error_no_network))
                FlutterLauncher.pendingRoute = null
                FlutterLauncher.pendingMap = null
            } else {
                // The service is initialised with the application context, while the parked route
                // is opened with the context captured when the request was made.
                val context = this.context.applicationContext
                service.init(context, BcyFlutterBridge())
                FlutterLauncher.flutterService = service
                val route = FlutterLauncher.pendingRoute
                val map = FlutterLauncher.pendingMap
                // The pending fields are cleared before launching, so the same parked route cannot
                // be opened twice from this state.
                FlutterLauncher.pendingRoute = null
                FlutterLauncher.pendingMap = null
                if (route != null) {
                    service.startFlutter(this.context, route, map as HashMap<String, Any?>?)
                }
            }
        }

    }
}
