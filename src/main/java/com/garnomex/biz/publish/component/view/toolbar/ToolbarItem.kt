/*
 * Declares a toolbar entry as a View.OnClickListener that exposes its view, view id and tags, plus
 * setters for title, icon, description and action.
 */
package com.garnomex.biz.publish.component.view.toolbar

import android.graphics.drawable.Drawable
import android.view.View

interface ToolbarItem<T> : View.OnClickListener {

    /**
     * 得到每个view的实际类型，ImageView之类的
     */
    fun getView(): View?

    fun getViewId(): Int

    fun getTags(): List<String>

    fun setTitleRes(titleRes: Int)

    fun setIcon(drawable: Drawable?)

    fun setDescription(content: String?)

    fun setOnAction(action: () -> Unit)
}
