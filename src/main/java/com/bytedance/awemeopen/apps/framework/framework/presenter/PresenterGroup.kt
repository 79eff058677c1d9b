/*
 * Composite presenter that forwards bind and unbind to its children in insertion order and can
 * serve as the search root for getPresenter.
 */
package com.bytedance.awemeopen.apps.framework.framework.presenter

import android.view.View

class PresenterGroup<Model : Any>(rootView: View) : BasePresenter<Model>(rootView) {
    private val children: MutableList<BasePresenter<Model>> = ArrayList()

    fun getChildren(): List<BasePresenter<Model>> {
        return children
    }

    override fun onBind(data: Model) {
        for (child in children) {
            child.bind(data)
        }
    }

    override fun onUnbind() {
        for (child in children) {
            child.unbind()
        }
    }

    /**
     * Children added after the group is bound are not bound here; duplicates are ignored.
     */
    fun addChild(child: BasePresenter<Model>): PresenterGroup<Model> {
        if (!children.contains(child)) {
            child.parent = this
            children.add(child)
        }
        return this
    }

    /**
     * Does not unbind the child or clear its parent.
     */
    fun removeChild(child: BasePresenter<Model>): PresenterGroup<Model> {
        children.remove(child)
        return this
    }
}
