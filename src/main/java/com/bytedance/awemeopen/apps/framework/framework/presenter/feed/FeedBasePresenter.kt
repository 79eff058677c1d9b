/*
 * Uses the same bind-and-search tree as the plain presenter, with a selected state layered under
 * bound: a presenter must be bound to be selected, and select and unselect fire their hooks only
 * when the flag flips. unbind unselects first, so a selected presenter gets onUnselected before
 * onUnbind. Lifecycle violations throw in debug or local test builds; otherwise they are only
 * reported, and the call goes on.
 */
package com.bytedance.awemeopen.apps.framework.framework.presenter.feed

import android.content.Context
import android.view.View
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import org.json.JSONException

abstract class FeedBasePresenter<Model : Any>(val rootView: View) {
    var parent: FeedPresenterGroup<Model>? = null
        set(parent) {
            field = parent
        }
    private var bound = false
    /**
     * Changed only by select and unselect; each fires its hook only when this flag actually flips.
     */
    private var selected = false
    @Throws(JSONException::class)
    abstract fun onBind(data: Model)
    protected open fun onSelected() {}
    protected open fun onUnselected() {}
    protected open fun onUnbind() {}
    protected val isBound: Boolean
        protected get() = bound
    protected val isSelected: Boolean
        protected get() = selected

    @Throws(JSONException::class)
    fun bind(data: Model) {
        if (bound) {
            val msg = javaClass.simpleName + " already bind!"
            if (AppEnv.isDebugOrLocalTest()){
                throw RuntimeException(msg)
            }else{
                ExceptionReporter.reportError(ErrorPriority.p1, TAG, errInfo = msg)
            }

        }
        bound = true
        onBind(data)
    }

    /**
     * Calling select twice runs onSelected once; an unbound call outside debug is reported and
     * still selects.
     */
    fun select() {
        if (!bound) {
            val msg = javaClass.simpleName + " must bind before selected!"
            if (AppEnv.isDebugOrLocalTest()){
                throw RuntimeException(msg)
            }else{
                ExceptionReporter.reportError(ErrorPriority.p1, TAG, errInfo = msg)
            }
        }
        if (selected) {
            return
        }
        selected = true
        onSelected()
    }

    fun unselect() {
        if (!bound) {
            val msg = javaClass.simpleName + " must bind before unSelected!"
            if (AppEnv.isDebugOrLocalTest()){
                throw RuntimeException(msg)
            }else{
                ExceptionReporter.reportError(ErrorPriority.p1, TAG, errInfo = msg)
            }
        }
        if (!selected) {
            return
        }
        selected = false
        onUnselected()
    }

    fun unbind() {
        if (!bound) {
            val msg = javaClass.simpleName + " must bind before unbind!"
            if (AppEnv.isDebugOrLocalTest()){
                throw RuntimeException(msg)
            }else{
                ExceptionReporter.reportError(ErrorPriority.p1, TAG, errInfo = msg)
            }
        }
        // Unselects while still marked bound, so the unselect check passes and onUnselected runs
        // before onUnbind.
        unselect()
        bound = false
        onUnbind()
    }

    /** The photo presenters' name for findView. */
    protected fun findViewById(id: Int): View = findView(id)

    /**
     * The cast to T is unchecked, so a wrong type fails where the caller uses it; a missing id
     * gives null.
     */
    protected fun <T : View?> findView(id: Int): T {
        return rootView.findViewById<T>(id)
    }

    protected val context: Context
        protected get() = rootView.context

    /**
     * Walks parent links to the root group and searches from there; if this presenter has no
     * parent, only a group searches its own children.
     */
    fun <T> getPresenter(clazz: Class<T>): T? {
        var top = parent
        while (top?.parent != null) {
            top = top.parent
        }
        // Search from the outermost group; without a parent, search this presenter if it is a group
        val presenter: FeedBasePresenter<Model>?
        presenter =
            if (top != null) findPresenterIn(top, clazz) else if (this is FeedPresenterGroup<*>) {
                findPresenterIn(this as FeedPresenterGroup<Model>?, clazz)
            } else null
        if (presenter == null) return null
        return presenter as T?
    }

    private fun <T> findPresenterIn(
        group: FeedPresenterGroup<Model>?,
        clazz: Class<T>
    ): FeedBasePresenter<Model>? {
        if (group != null) {
            for (child in group.getChildren()) {
                // Recurses into nested groups without matching them; the first exact-class match
                // in child order is returned.
                if (child is FeedPresenterGroup<*>) {
                    val found = findPresenterIn(child as FeedPresenterGroup<Model>?, clazz)
                    if (found != null) return found
                } else if (clazz == child.javaClass) {
                    return child
                }
            }
        }
        return null
    }

    companion object {
        private const val TAG = "AosFeedBasePresenter"
    }
}
