/*
 * Keeps one current controller inside a FrameLayout exposed as a layer. The first request for an
 * id creates its controller through the first inflater with that id, and the controller is cached
 * for later selects. When an asynchronous inflation finishes, it is attached only if its id is
 * still the most recently requested one.
 */
package com.garnomex.lib.videocore.ui.controller

import android.content.Context
import android.widget.FrameLayout
import com.garnomex.lib.videocore.layer.Layer
import com.garnomex.lib.videocore.layer.SimpleLayer

class ControllerContainer(context: Context, private vararg val inflaters: ControllerInflater) : ControllerHost {

    private val controllers: ArrayList<Controller> = ArrayList()
    private val frame: FrameLayout = FrameLayout(context)
    private val hostView = SimpleLayer(frame, 200)
    override fun getHost(): Layer = hostView
    private var current: Controller? = null
    /**
     * The last id passed to select, checked when an inflation completes.
     */
    private var requested: Int = -1

    override fun getCurrent(): Controller? = current

    override fun select(index: Int, callback: ControllerProvider.SelectCallback?) {
        requested = index
        // -1 only detaches the current controller
        if (index == -1) {
            current?.detach(frame)
            current = null
            return
        }
        val cs = controllers.filter { it.getControllerId() == index }
        if (cs.isEmpty()) {
            val ds = this.inflaters.filter { it.getId() == index }
            if (ds.isEmpty()) {
                // No inflater for this id: current stays, but requested now keeps any pending
                // inflation from attaching.
                return
            }
            ds[0].inflate(frame.context, object : ControllerInflater.InflateCallback {
                override fun onInflated(controller: Controller) {
                    // A later select of another id wins, and an instance already cached for this
                    // id is used instead of the new one.
                    val cached = controllers.firstOrNull { it.getControllerId() == index }
                    if (cached != null) {
                        if (requested == index && cached != current) {
                            replaceCurrent(cached)
                            callback?.onEvent(cached)
                        }
                        return
                    }
                    // For example, select(2) then select(3) before 2 inflates leaves requested at
                    // 3, so controller 2 is cached but not attached.
                    if (requested == index) {
                        replaceCurrent(controller)
                        callback?.onEvent(controller)
                    }
                    controllers.add(controller)
                }
            })
        } else {
            if (cs[0] == current) {
                // Already current: nothing changes and the callback is not called.
                return
            }
            replaceCurrent(cs[0])
            callback?.onEvent(cs[0])
        }
    }

    private fun replaceCurrent(c: Controller) {
        // Detaching first means the frame never holds two controllers' views at once.
        current?.detach(frame)
        c.attach(frame)
        current = c
    }
}
