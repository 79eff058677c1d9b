/*
 * Exposes native container operations to web pages through annotated JS bridge methods: each
 * method reads its arguments from the full parameter object, forwards them to the WebJsCallback
 * held weakly, and answers the page through the bridge context. Title, style, option menu,
 * navigation and permission calls go to the container, while the gallery call starts an activity
 * straight from the bridge context's activity. When the container has been collected, container
 * calls are skipped but the methods still answer, checkPushPermission then reporting enabled
 * false.
 */
package com.garnomex.biz.web.bridge

import com.garnomex.biz.web.callback.WebJsCallback
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.lib.base.utils.BcyColorUtils
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class ContainerBridgeModule constructor(containerBridgeHandler: WebJsCallback) {


    /**
     * Held weakly so this module does not keep the handler reachable; every use goes through
     * container, which may yield null.
     */
    private val containerRef = WeakReference(containerBridgeHandler)


    private val container: WebJsCallback?
        get() = containerRef.get()

    /**
     * 设置导航栏的标题 [title] 和 主题色[color]，手动隐藏底部线[hideBottomLine]
     */
    @BridgeMethod("bcy.setTitle")
    fun setTitle(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {
        val title = params?.optString("title")
        // The rgba string is converted to argb form before use; color is null only when params
        // itself is null.
        val color = params?.optString("color")?.run { BcyColorUtils.convertRgba2Argb(this) }
        // With params present, a missing hideBottomLine reads as false, so showBottomBorder
        // becomes true.
        val hideBottomLine = params?.optBoolean("hideBottomLine")

        if (title != null) {
            container?.setTitle(title)
        }
        container?.applyStyle(ActionBar.ActionBarStyle().also { style ->
            if (color != null)
                style.titleColor = color
            if (hideBottomLine != null)
                style.showBottomBorder = !hideBottomLine
        })
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

    /**
     * 隐藏导航底部的界面
     */
    @BridgeMethod("bcy.hideOptionMenu")
    fun hideOptionMenu(
        @BridgeContext bridgeContext: IBridgeContext
    ) {
        // The only container action here is dismissLoading, and success is reported whether or not
        // the container is still present.
        container?.dismissLoading()
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }


    /**
     * 设置导航底按钮的样式
     * 必要参数： [title]
     * 可选参数：[color]
     */
    @BridgeMethod("bcy.setOptionMenu")
    fun setOptionMenu(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {

        val title = params?.optString("title")
        // Unlike setTitle, the color here goes through parseRgbaColor, and the parsed value is
        // handed with the title to setIntValue.
        val color = params?.optString("color")?.run { BcyColorUtils.parseRgbaColor(this) }

        if (title != null) {
            container?.setIntValue(title, color)
        }


        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

    @BridgeMethod("view.navigateTo")
    fun navigateTo(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {
        val url = params?.optString("url")
        when {
            // Covers a missing params object, a missing url key (read as empty) and an empty url;
            // all of these get an error and no navigation.
            url.isNullOrEmpty() -> {
                bridgeContext.callback(BridgeResult.createErrorResult("empty url"))
            }
            else -> {
                container?.openUrl(url)
                bridgeContext.callback(BridgeResult.createSuccessResult())
            }
        }
    }

    /**
     * backgroundColor: 导航条背景颜色
     * tintColor: 导航条标题、返回按钮、分享按钮颜色
     *
     * 设置导航条按钮颜色（js bridge bcy.setTitleBarStyle ）
     */
    @BridgeMethod("bcy.setTitleBarStyle")
    fun setTitleBarStyle(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {

        // The null default keeps absent keys null instead of empty, so an absent tintColor leaves
        // the title, back and share colors null.
        val backgroundColor = params?.optString("backgroundColor", null)
        val textColor = params?.optString("tintColor", null)

        val colors = ActionBar.ActionBarColors().apply {
            this.backgroundColor = backgroundColor
            titleColor = textColor
            backBtnColor = textColor
            shareBtnColor = textColor
            // The bottom border is turned off on every call, whatever the page passes.
            showBottomBorder = false
        }

        container?.applyRgbaStyle(colors)
        bridgeContext.callback(BridgeResult.createSuccessResult())
    }

    /**
     * 检测通知权限开关
     */
    @BridgeMethod("app.checkPushPermission")
    @Throws(JSONException::class)
    fun checkPushPermission(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {
        val title = params?.optString("title")
        val content = params?.optString("content")
        // Comparing with true turns a missing container or a null answer into false, so the page
        // still gets an enabled field.
        val enable: Boolean = container?.checkPermission(title, content) == true

        bridgeContext.callback(
            BridgeResult.createSuccessResult(JSONObject().also {
                it.put("enabled", enable)
            })
        )
    }

    @BridgeMethod("app.gallery")
    @Throws(JSONException::class)
    fun goGalleryActivity(
        @BridgeContext bridgeContext: IBridgeContext,
        @BridgeParam("__all_params__") params: JSONObject?
    ) {
        // Without an activity the method returns without any callback to the page.
        val activity = bridgeContext.activity ?: return
        // optInt reads a missing index as 0, which passes the check below; only a negative index
        // or missing params gives the index error.
        val index = params?.optInt("index")
        val images = params?.optJSONArray("images")
        when {
            index == null || index < 0 -> {
                bridgeContext.callback(BridgeResult.createErrorResult("error！index = $index"))
            }
            images == null || images.length() == 0 -> {
                bridgeContext.callback(BridgeResult.createErrorResult("empty images"))
            }
            else -> {
                GalleryActivity.start(
                    activity,
                    GalleryConfig.Builder()
                        .setIndex(index)
                        .setViewPicModels(
                            (0 until images.length()).map {
                                // Elements that are not strings become null paths instead of
                                // failing the cast; for example images ["a.jpg", 3] yields two
                                // models, the second with a null path.
                                val image = images.get(it) as? String
                                ViewPicModel.Builder().withPath(image).build()
                            }
                        )
                        .build()
                )
                bridgeContext.callback(BridgeResult.createSuccessResult())
            }
        }
    }
}
