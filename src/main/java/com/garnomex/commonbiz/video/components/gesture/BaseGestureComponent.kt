/*
 * Wraps a gesture overlay as a player component. On attach it inflates a gesture layout, routes
 * that view's touches into a VideoGestureListener, and exposes the view as a SimpleLayer through
 * getLayerHolder. The listener reports back through the GestureCallback methods. Here a single tap
 * dispatches "gesture_single_tap" and a double tap is only consumed, while the remaining callbacks
 * do nothing and are left for subclasses. The detector's size is cleared on configuration changes
 * and later set on the main thread from the layer's measured dimensions.
 */
package com.garnomex.commonbiz.video.components.gesture

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.videocore.component.Component
import com.garnomex.lib.videocore.component.ComponentHost
import com.garnomex.lib.videocore.ext.MainHandlerHolder
import com.garnomex.lib.videocore.ext.dispatchEvent
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.SimpleLayer
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

open class BaseGestureComponent : Component(), View.OnTouchListener, VideoGestureListener.GestureCallback {
    companion object {
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    /**
     * Copies the layer view's measured width and height into the detector; before the view has
     * been laid out these are still 0.
     */
    private fun updateDetectorSize(component: BaseGestureComponent) {
        if(PatchProxy.proxy(arrayOf(component), null, patchRedirect, true, 21249).isSupported)return
        component.gestureDetector?.setVideoSize(
            component.layerView.measuredWidth,
            component.layerView.measuredHeight
        )
    }
    }
    /**
     * Set in attachHost. Reading it before then throws, which is why findViewInLayer checks
     * isInitialized first.
     */
    private lateinit var layerView: View
    /**
     * Stays null until the first attachHost and acts as the marker that the detector, view and
     * layer have been built.
     */
    private var layerComponent: SimpleLayer? = null
    private var gestureDetector: VideoGestureListener? = null


    fun setLayerView(view: View) {
        if(PatchProxy.proxy(arrayOf(view), this, patchRedirect, false, 21253).isSupported)return
        this.layerView = view
    }


    fun getLayerView(): View {
                val proxy = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21250)
                if(proxy.isSupported)return proxy.result as View
                return this.layerView
    }


    override fun attachHost(host: ComponentHost) {
        if(PatchProxy.proxy(arrayOf(host), this, patchRedirect, false, 21247).isSupported)return
        super.attachHost(host)
        // On a repeated attach the existing detector, view and layer are kept rather than built
        // again.
        if (layerComponent == null) {
            gestureDetector = VideoGestureListener(context3).apply {
                this.setListener(this@BaseGestureComponent)
            }
            // Inflated with a null parent, so the view reaches the screen only through the layer.
            setLayerView(LayoutInflater.from(context3).inflate(R.layout.video_layout_gesture, null).apply {
                setOnTouchListener(this@BaseGestureComponent)
            })
            layerComponent = SimpleLayer(getLayerView(), 100)
                scheduleLayerMeasure()
        }
    }


    override fun getObservedEvents(): Array<String> {
        return arrayOf("onConfig")
    }


    override fun onConfigChanged(configuration: Configuration) {
        if(PatchProxy.proxy(arrayOf(configuration), this, patchRedirect, false, 21248).isSupported)return
        super.onConfigChanged(configuration)
        // Drops the dimensions from before the change until the delayed measure stores the new
        // ones.
        gestureDetector?.setVideoSize(0, 0)
        scheduleLayerMeasure()
    }


    override fun onSingleTap(event: MotionEvent): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 21252)
        if(proxy.isSupported)return proxy.result as Boolean
        dispatchEvent("gesture_single_tap")
        return true
    }


    /**
     * No-op here; GestureComponent overrides these to drive seek, volume and brightness.
     */
    override fun onSeekProgress(duration: Int) {
    }


    override fun getLayerHolder(): Layer? {
        return layerComponent
    }


    override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val proxy = PatchProxy.proxy(arrayOf(v, event), this, patchRedirect, false, 21254)
                if(proxy.isSupported)return proxy.result as Boolean
        // Returns false when no detector exists yet, so the touch is not consumed.
        return gestureDetector?.handleTouch(event) ?: false
    }


    override fun onGestureStart(showTips: Boolean, event: MotionEvent) {
                if(PatchProxy.proxy(arrayOf(showTips, event), this, patchRedirect, false, 21251).isSupported)return
    }


    override fun onSeekEnd(duration: Int) {
    }


    override fun onVolumeChanged(dy: Float) {
    }


    override fun onBrightnessChanged(dy: Float) {
    }


    override fun onSwipeEndRight() {
    }


    override fun onSwipeEndLeft() {
    }


    /**
     * Consumes the double tap without acting on it.
     */
    override fun onDoubleTapped(event: MotionEvent): Boolean {

        return true
    }


    fun <T : View> findViewInLayer(id: Int): T? {
                val proxy = PatchProxy.proxy(arrayOf(id), this, patchRedirect, false, 21246)
                if(proxy.isSupported)return proxy.result as T
        // Returns null before attachHost rather than throwing on the uninitialized lateinit view.
        return if (!this::layerView.isInitialized) null else getLayerView().findViewById(id)
    }

    // The detector size is taken from the layer once it has been measured.
    private fun scheduleLayerMeasure() {
        if(PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 21255).isSupported)return
        val component = this
        // The runnable runs 1500 ms later on the main handler and keeps a reference to this
        // component until it does.
        MainHandlerHolder.obtainHandler().postDelayed({
            updateDetectorSize(component)
        }, 1500)
    }


}
