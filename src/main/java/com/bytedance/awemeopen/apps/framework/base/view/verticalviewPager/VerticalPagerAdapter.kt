package com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager adapter that builds its pages as views and hands a destroyed page's view back, by its
 * view type, as the convert view of a later page of that type.
 */
abstract class VerticalPagerAdapter(context: Context?) : PagerAdapter() {

    private val recycledViews = SparseArray<ArrayList<View>>()

    open fun getViewType(view: View?): Int = getItemTypeOfView(view)

    open fun getReusableTypes(): MutableList<Int> = getItemTypes()

    open fun getItemViewType(position: Int): Int = getItemTypeAt(position)

    open fun getView(position: Int, blockPosition: Int, convertView: View?, parent: ViewGroup?): View =
        createOrBindView(position, getItemViewType(position), convertView, parent)

    /** Called with the page's view after it left the pager. */
    open fun destroyItem(container: View?, position: Int) {
        removeItemView(container, position)
    }

    // The feed pager's forms of the members above: the view's type, the types that are never
    // reused (a new view each time), the type at a position, building or binding a page, and the
    // page's view leaving the pager.
    open fun getItemTypeOfView(view: View?): Int = 0

    open fun getItemTypes(): MutableList<Int> = arrayListOf()

    open fun getItemTypeAt(position: Int): Int = 0

    open fun createOrBindView(position: Int, viewType: Int, convertView: View?, parent: ViewGroup?): View =
        throw UnsupportedOperationException("getView or createOrBindView builds the pages")

    open fun removeItemView(view: View?, position: Int) {
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val views = recycledViews.get(getItemViewType(position))
        val convertView = if (views.isNullOrEmpty()) null else views.removeAt(views.size - 1)
        val view = getView(position, position, convertView, container)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        val view = any as View
        container.removeView(view)
        destroyItem(view, position)
        val type = getViewType(view)
        if (getReusableTypes().contains(type)) return
        val views = recycledViews.get(type) ?: ArrayList<View>().also { recycledViews.put(type, it) }
        views.add(view)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any
}
