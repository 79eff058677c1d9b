/*
 * Receives calls that the editor page makes through the bridge and forwards each one to the
 * PublishJsBridge delegate. Each @BridgeMethod name selects a handler, and the @BridgeParam names
 * pick its arguments from the call. Every handler first offers its arguments to PatchProxy with
 * its own id and returns at once if the result is marked supported; only otherwise does it reach
 * the delegate. With a null delegate every call is dropped silently.
 */
package com.garnomex.biz.publish.component.bridge

import com.garnomex.biz.publish.component.contract.PublishContract.PublishJsBridge
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The delegate may be null; it is fixed at construction and never replaced.
 */
class EditorBridge(private val delegate: PublishJsBridge?) {
    @BridgeMethod("editor.updatePanel")
    fun updatePannel(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("__all_params__") json: JSONObject?) {
        // Takes the param named __all_params__ rather than a single field, and passes that object,
        // possibly null, to sendJson unchanged.
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, json), this, quickRedirect, false, 10228).isSupported) return
        delegate?.sendJson(json)
    }

    @BridgeMethod("editor.showSummaryBtn")
    fun showSummaryBtn(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("show") show: Boolean) {
        // The Boolean goes to the proxy as a byte, 1 for true and 0 for false; checkChanged
        // converts its flag the same way.
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, (if (show) 1 else 0).toByte()), this, quickRedirect, false, 10229).isSupported) return
        delegate?.setVisible(show)
    }

    @BridgeMethod("media.abortUpload")
    fun abortUpload(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("uploadId") id: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, id), this, quickRedirect, false, 10230).isSupported) return
        delegate?.sendEvent(id)
    }

    @BridgeMethod("editor.checkChanged")
    fun checkChanged(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("hasChanged") hasChanged: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, (if (hasChanged) 1 else 0).toByte()), this, quickRedirect, false, 10231).isSupported) return
        delegate?.setEnabled(hasChanged)
    }

    @BridgeMethod("editor.generateHtml")
    fun generateHtml(@BridgeContext bridgeContext: IBridgeContext,
                     @BridgeParam("title") title: String?,
                     @BridgeParam("summary") summary: String?,
                     @BridgeParam("body") content: String?) {
        
        // The three params are passed in the order title, summary, body, matching the argument
        // order of sendEventFull; swapping them here would swap the fields the delegate receives.
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, title, summary, content), this, quickRedirect, false, 10223).isSupported) return
        delegate?.sendEventFull(title, summary, content)
    }

    @BridgeMethod("editor.imageClick")
    fun imageClick(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("uploadId") uploadId: String?) {
        
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, uploadId), this, quickRedirect, false, 10224).isSupported) return
        delegate?.setHint(uploadId)

    }

    @BridgeMethod("editor.wordCount")
    fun wordCount(@BridgeContext bridgeContext: IBridgeContext, @BridgeParam("count") count: Int) {
        
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, count), this, quickRedirect, false, 10225).isSupported) return
        // The page's count goes straight to setMaxLength with no range check, so zero or negative
        // counts reach the delegate too.
        delegate?.setMaxLength(count)

    }

    @BridgeMethod("editor.isReady")
    @Throws(JSONException::class)
    fun isReady(@BridgeContext bridgeContext: IBridgeContext) {

        
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext), this, quickRedirect, false, 10226).isSupported) return
        // Has no params: the page's call alone triggers validate.
        delegate?.validate()
    }

    @BridgeMethod("editor.focus")
    fun focus(@BridgeContext bridgeContext: IBridgeContext,
              @BridgeParam("type") type: String?) {

        
        if (PatchProxy.proxy(arrayOf<Any?>(bridgeContext, type), this, quickRedirect, false, 10227).isSupported) return

        delegate?.setCallback2(type)
    }

    companion object {
        /**
         * Null unless set from outside; it is passed to every PatchProxy.proxy call in this class.
         */
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
