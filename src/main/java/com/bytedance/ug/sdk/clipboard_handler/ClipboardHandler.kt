/*
 * Routes container clipboard calls to ClipboardController, ClipboardHelper and ClipboardMonitor.
 * Reads, checks and refreshes do nothing, or return null, until ZlinkApi reports it is
 * initialised. Checks and refreshes run at once while the app is in the foreground. Otherwise a
 * one-shot ForegroundListener is registered that performs the same action on the next foreground
 * event. The set and clear methods throw before initialisation only when SdkFeatureGate is
 * enabled.
 */
package com.bytedance.ug.sdk.clipboard_handler

import android.content.ClipData
import android.content.Context
import com.bytedance.ug.sdk.deeplink.ClipboardHelper
import com.bytedance.ug.sdk.deeplink.SdkFeatureGate
import com.bytedance.ug.sdk.deeplink.ZlinkApi
import com.bytedance.ug.sdk.deeplink.ZlinkDependencies
import com.bytedance.ug.sdk.deeplink.bridge.ContainerBridgeModule
import com.bytedance.ug.sdk.deeplink.bridge.module.ClipboardProvider
import com.bytedance.ug.sdk.deeplink.interfaces.AbstractClipboardObserver
import com.bytedance.ug.sdk.deeplink.lifecycle.ForegroundListener
import com.bytedance.ug.sdk.deeplink.lifecycle.ForegroundMonitor

class ClipboardHandler : ContainerBridgeModule {

    class ImmediateObserver : ForegroundListener {

        override fun onForeground() {
            // Removing itself before acting makes this one-shot: each background call to
            // checkClipboard arms it for a single foreground event.
            ForegroundMonitor.removeListener(this)
            ClipboardController.getInstance().checkClipboard()
        }
    }

    class DeferredObserver : ForegroundListener {

        override fun onForeground() {
            ForegroundMonitor.removeListener(this)
            ClipboardController.getInstance().refreshClipboard()
        }
    }

    /**
     * One instance per action is reused, so every background call hands ForegroundMonitor the same
     * listener object.
     */
    private val deferredObserver: ForegroundListener = DeferredObserver()

    private val immediateObserver: ForegroundListener = ImmediateObserver()

    /**
     * The same proxy is returned on every getClipboardProvider call.
     */
    private val clipboardProvider = ClipboardProxy()

    override fun getClipboardProvider(): ClipboardProvider {
        return clipboardProvider
    }

    override fun checkClipboard() {
        if (!ZlinkApi.INSTANCE.isInited()) {
            return
        }
        if (ForegroundMonitor.isForeground()) {
            ClipboardController.getInstance().checkClipboard()
        } else {
            ForegroundMonitor.addListener(immediateObserver)
        }
    }

    override fun handleClipData(data: ClipData?) {
        if (!ZlinkApi.INSTANCE.isInited()) {
            return
        }
        ClipboardController.getInstance().handleClipData(data)
    }

    override fun refreshClipboard() {
        if (!ZlinkApi.INSTANCE.isInited()) {
            return
        }
        if (ForegroundMonitor.isForeground()) {
            ClipboardController.getInstance().refreshClipboard()
        } else {
            ForegroundMonitor.addListener(deferredObserver)
        }
    }

    override fun getClipData(recordCostTime: Boolean): ClipData? {
        if (!ZlinkApi.INSTANCE.isInited()) {
            return null
        }
        // Only the ClipboardHelper read is timed, in wall-clock milliseconds. For example, start
        // 1000 and end 1012 give a costTime of 12, which is reported with the possibly null data
        // only when recordCostTime is true.
        val start = System.currentTimeMillis()
        val data = ClipboardHelper.getClipData(ZlinkDependencies.instance.getApplication())
        val costTime = System.currentTimeMillis() - start
        if (recordCostTime) {
            ClipboardMonitor.reportClipDataRead(data, costTime)
        }
        return data
    }

    /**
     * Text writes have no initialisation check and use the caller's context rather than the
     * application from ZlinkDependencies.
     */
    override fun setClipText(context: Context?, content: CharSequence?) {
        ClipboardHelper.setClipText(context, content)
    }

    override fun setClipLabeledText(context: Context?, label: CharSequence?, text: CharSequence?) {
        ClipboardHelper.setClipLabeledText(context, label, text)
    }

    override fun setClipData(label: String?, data: ClipData?) {
        // With the feature gate disabled, an uninitialised SDK does not throw, and the write still
        // goes through the application from ZlinkDependencies.
        if (!ZlinkApi.INSTANCE.isInited() && SdkFeatureGate.isEnabled()) {
            throw IllegalStateException("the method clearClipBoard must be invoked after the initialization of SDK !")
        }
        ClipboardHelper.setClipData(ZlinkDependencies.instance.getApplication(), label, data)
    }

    override fun clearClipData() {
        if (!ZlinkApi.INSTANCE.isInited() && SdkFeatureGate.isEnabled()) {
            throw IllegalStateException("the method clearClipBoard must be invoked after the initialization of SDK !")
        }
        ClipboardHelper.clearClipData(ZlinkDependencies.instance.getApplication())
    }

    override fun registerObserver(observer: AbstractClipboardObserver?) {
        ClipboardMonitor.registerObserver(observer)
    }
}
