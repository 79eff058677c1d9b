/*
 * Gives toolbar items a View-based default. It stores the view, activity, label, content and a
 * string list, and routes clicks on that view to one stored callback. onClick compares the clicked
 * view's id with getViewId and asks shouldIgnoreClick before invoking the callback, so subclasses
 * steer clicks by overriding those two. setDescription adds to the same list that getTags returns.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 基于View的事件
 */
abstract class ViewComponent<T>: ToolbarItem<T> {
    companion object {
        var redirect: ChangeQuickRedirect? = null
    }
    
    private var content: T? = null
    private var view: View? = null
    private var clickListener: (() -> Unit)? = null
    private var activity: Activity? = null
    private var label: String? = null
    /**
     * Shared by setItems, setDescription, getItems and getTags. setItems stores the caller's list
     * itself, so later setDescription calls add to that caller's list.
     */
    private var items: MutableList<String> = mutableListOf()

    fun setContent(content: T?) {
        this.content = content
    }

    fun getContent(): T? {
        return content
    }

    fun setView(view: View?) {
        this.view = view
    }

    fun getItemView(): View? {
        return view
    }

    fun setClickListener(clickListener: (() -> Unit)?) {
        this.clickListener = clickListener
    }

    fun getClickListener(): (() -> Unit)? {
        return clickListener
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun setLabel(label: String?) {
        this.label = label
    }

    fun getLabel(): String? {
        return label
    }

    fun setItems(items: MutableList<String>) {
        if (PatchProxy.proxy(arrayOf<Any>(items), this, redirect, false, 10940).isSupported) {
            return
        }
        this.items = items
    }

    fun getItems(): MutableList<String> {
        return this.items
    }

    override fun getView(): View? {
        return this.view
    }

    /**
     * Writes the same field as setClickListener, so whichever of the two runs last decides what
     * onClick invokes.
     */
    override fun setOnAction(onCall: () -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any>(onCall), this, redirect, false, 10942).isSupported) {
            return
        }
        this.clickListener = onCall
    }

    /**
     * 默认行为是直接控制内容的显隐。复杂的内容如需要更灵活的控制，请复写该方法
     */
    override fun setTitleRes(res: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(res), this, redirect, false, 10939).isSupported) {
            return
        }
        // res is assigned straight to visibility, so callers must pass a View visibility constant
        // such as View.GONE. With no view set, nothing happens.
        this.view?.visibility = res
    }

    /**
     * 默认行为是直接调用clickListener。复杂的控制判断需要别覆写该方法
     */
    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<Any?>(v), this, redirect, false, 10941).isSupported) {
            return
        }
        // Null views and views whose id differs from getViewId are dropped. With the default
        // getViewId of 0, only a view whose id is 0 gets through.
        if (v != null && v.id == getViewId() && !shouldIgnoreClick()) {
            clickListener?.invoke()
        }
    }

    /**
     * 该方式默认没用
     */
    override fun setIcon(icon: Drawable?) {}

    /**
     * 默认不忽略当前点击。复杂的场景可以通过这里控制是否忽略
     */
    open fun shouldIgnoreClick(): Boolean = false

    override fun setDescription(description: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(description), this, redirect, false, 10943).isSupported) {
            return
        }
        // Null and empty descriptions are skipped, which also keeps the !! below from failing.
        // Duplicates are appended again.
        if (!TextUtils.isEmpty(description)) {
            this.items.add(description!!)
        }
    }

    override fun getTags(): List<String> {
        return this.items
    }

    /**
     * 默认不声明View
     */
    override fun getViewId(): Int = 0
}
