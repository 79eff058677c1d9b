/*
 * Keeps a bind and select state machine for each pager item holder. bind stores the model and
 * position and calls onBind. select and deselect toggle isSelected and call their hooks only on a
 * real change. unbind deselects first, then clears the model and resets the position. Calls made
 * out of order, such as a second bind or a select before bind, throw in debug mode; otherwise they
 * are reported as errors and the call carries on.
 */
package com.bytedance.awemeopen.apps.framework.framework.viewpager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import org.json.JSONException
import java.io.IOException

/**
 * ViewHolder按生命周期回调
 *
 * bind: 绑定onBind
 * unbind: 解绑onUnbind
 * select: 选中onSelect
 * deselect: 取消选中onDeselect
 * */
abstract class PagerItemViewHolder<Model>(val itemView: View) {
    companion object {
        private const val logTag = "AosPagerItemViewHolder"
    }

    /**
     * Set by bind and cleared by unbind, and checked by every other entry point.
     */
    private var bound = false
    var isSelected = false
        private set

    protected var model: Model? = null
    /**
     * NO_POSITION while unbound.
     */
    protected var position: Int = RecyclerView.NO_POSITION

    val boundModel: Model?
        get() = model

    val boundPosition: Int
        get() = position

    val isBound: Boolean
        get() = bound

    fun bind(model: Model, position: Int) {
        // Outside debug mode a double bind is reported and then proceeds, overwriting the model
        // and running onBind again.
        if (bound) {
            val msg = "${this.javaClass.simpleName} already bind!"
            if (AppEnv.isDebugMode()) throw RuntimeException(msg)
            ExceptionReporter.reportError(ErrorPriority.p1, logTag, "", msg, Throwable())
        }
        bound = true
        this.position = position
        this.model = model
        onBind(model, position)
    }

    open protected fun onSelect() {

    }

    open protected fun onDeselect() {

    }

    /**
     * bind does not catch these, so bound stays true with the new model already set.
     */
    @Throws(IOException::class, JSONException::class)
    abstract fun onBind(model: Model, position: Int)

    open protected fun onUnbind() {

    }

    fun select() {
        if (!bound) {
            val msg = "${this.javaClass.simpleName} must bind before selected!"
            if (AppEnv.isDebugMode()) throw RuntimeException(msg)
            ExceptionReporter.reportError(ErrorPriority.p1, logTag, "", msg, Throwable())
        }
        // Repeated select calls run onSelect only once.
        if (isSelected) return
        isSelected = true
        onSelect()
    }

    fun deselect() {
        if (!bound) {
            val msg = "${this.javaClass.simpleName} must bind before unSelected!"
            if (AppEnv.isDebugMode()) throw RuntimeException(msg)
            ExceptionReporter.reportError(ErrorPriority.p1, logTag, "", msg, Throwable())
        }
        if (!isSelected) return
        isSelected = false
        onDeselect()
    }

    fun unbind() {
        if (!bound) {
            val msg = "${this.javaClass.simpleName} must bind before unbind!"
            if (AppEnv.isDebugMode()) throw RuntimeException(msg)
            ExceptionReporter.reportError(ErrorPriority.p1, logTag, "", msg, Throwable())
        }
        // Deselecting first means a selected holder gets onDeselect before onUnbind, while its
        // model is still set.
        deselect()
        bound = false
        onUnbind()
        // Cleared after onUnbind so the hook can still read model and position.
        this.model = null
        this.position = RecyclerView.NO_POSITION
    }

}
