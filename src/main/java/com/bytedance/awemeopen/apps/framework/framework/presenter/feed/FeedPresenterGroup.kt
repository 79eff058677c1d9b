/*
 * Composite feed presenter that fans bind, select, unselect and unbind out to its children in
 * insertion order, so one call on the root drives the whole tree.
 */
package com.bytedance.awemeopen.apps.framework.framework.presenter.feed

import android.view.View
import org.json.JSONException

class FeedPresenterGroup<Model : Any>(rootView: View) : FeedBasePresenter<Model>(rootView) {
    private val children: MutableList<FeedBasePresenter<Model>> = ArrayList()

    fun getChildren(): List<FeedBasePresenter<Model>> {
        return children
    }

    @Throws(JSONException::class)
    override fun onBind(data: Model) {
        for (child in children) {
            child.bind(data)
        }
    }

    /**
     * Children that are already selected are skipped by their own select check.
     */
    override fun onSelected() {
        for (child in children) {
            child.select()
        }
    }

    override fun onUnselected() {
        for (child in children) {
            child.unselect()
        }
    }

    /**
     * Each child.unbind unselects that child first, so a child left selected still gets
     * onUnselected.
     */
    override fun onUnbind() {
        for (child in children) {
            child.unbind()
        }
    }

    /**
     * Children added late are not bound or selected here.
     */
    fun addChild(child: FeedBasePresenter<Model>): FeedPresenterGroup<Model> {
        if (!children.contains(child)) {
            child.parent = this
            children.add(child)
        }
        return this
    }

    fun removeChild(child: FeedBasePresenter<Model>): FeedPresenterGroup<Model> {
        children.remove(child)
        return this
    }
}
