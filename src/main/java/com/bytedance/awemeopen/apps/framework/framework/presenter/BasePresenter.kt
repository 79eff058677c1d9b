/*
 * Binds one model to a view through a tree of presenters: a PresenterGroup passes bind and unbind
 * down to its children, and each presenter tracks whether it is bound. A repeated bind, or an
 * unbind without a bind, throws in debug or local test builds and is only reported otherwise.
 * getPresenter lets any node find another presenter in the same tree by exact class.
 */
package com.bytedance.awemeopen.apps.framework.framework.presenter

import android.content.Context
import android.view.View
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter

abstract class BasePresenter<Model : Any>(val rootView: View) {
    var parent: PresenterGroup<Model>? = null
        set(parent) {
            field = parent
        }
    private var bound = false

    abstract fun onBind(data: Model)
    abstract fun onUnbind()

    /**
     * Outside debug a second bind is reported, and onBind still runs again.
     */
    fun bind(data: Model) {
        if (bound) {
            val msg = javaClass.simpleName + " already bind!"
            if (AppEnv.isDebugOrLocalTest()){
                throw RuntimeException(msg)
            }else{
                ExceptionReporter.reportError(ErrorPriority.p1, TAG, "", msg, Throwable())
            }
        }
        bound = true
        onBind(data)
    }

    fun unbind() {
        if (!bound) {
            val msg = javaClass.simpleName + " must bind before unbind!"
            if (AppEnv.isDebugOrLocalTest()){
                throw RuntimeException(msg)
            }else{
                ExceptionReporter.reportError(ErrorPriority.p1, TAG, "", msg, Throwable())
            }
        }
        bound = false
        onUnbind()
    }

    protected fun <T : View?> findView(id: Int): T {
        return rootView.findViewById<T>(id)
    }

    protected val context: Context
        protected get() = rootView.context

    /**
     * Climbs to the outermost group, then searches depth-first; a lone presenter that is not a
     * group returns null.
     */
    fun <T> getPresenter(clazz: Class<T>): T? {
        var top = parent
        while (top != null && top.parent != null) {
            top = top.parent
        }
        // Search from the outermost group; without a parent, search this presenter if it is a group
        val presenter: BasePresenter<Model>?
        presenter =
            if (top != null) findPresenterIn(top, clazz) else if (this is PresenterGroup<*>) {
                findPresenterIn(this as PresenterGroup<Model>, clazz)
            } else null
        if (presenter == null) return null
        return presenter as T
    }

    private fun <T> findPresenterIn(group: PresenterGroup<Model>?, clazz: Class<T>): BasePresenter<Model>? {
        if (group != null) {
            for (child in group.getChildren()) {
                // Groups are only searched into, never matched, and the first match in child order
                // wins.
                if (child is PresenterGroup<*>) {
                    val found = findPresenterIn(child as PresenterGroup<Model>, clazz)
                    if (found != null) return found
                } else if (clazz == child.javaClass) {
                    return child
                }
            }
        }
        return null
    }

    companion object {
        private const val TAG = "AosBasePresenter"
    }
}
