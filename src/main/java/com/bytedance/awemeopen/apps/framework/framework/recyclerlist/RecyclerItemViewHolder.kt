/*
 * Keeps one RecyclerView row's model and position between a bind and an unbind call, and passes
 * each call on to the subclass hooks onBind and onUnbind. It throws a RuntimeException if bind is
 * called twice in a row, or if unbind is called before bind.
 */
package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerItemViewHolder<Model>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private var bound = false
    protected var model: Model? = null
    private var position: Int = -1

    fun bind(model: Model, position: Int) {
        if (bound) throw RuntimeException("AosRecyclerItemViewHolder already bind!")
        bound = true
        this.position = position
        this.model = model
        onBind(model, position)
    }

    fun unbind() {
        if (!bound) throw RuntimeException("AosRecyclerItemViewHolder must bind before unbind!")
        bound = false
        // onUnbind runs before the model is cleared and the position is reset to -1, so subclasses
        // can still read both while they tear down.
        onUnbind()
        model = null
        position = -1
    }

    abstract fun onBind(model: Model, position: Int)

    abstract fun onUnbind()

    protected fun <T : View> findView(id: Int): T {
        return itemView.findViewById(id)
    }

    fun getBoundModel(): Model? {
        return model
    }

    fun getBindPosition(): Int {
        return position
    }
}
