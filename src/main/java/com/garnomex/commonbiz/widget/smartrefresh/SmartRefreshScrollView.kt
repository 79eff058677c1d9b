/*
 * Hosts a ScrollView, built from the same XML attributes, in a refresh layout with a
 * LoadingHeader. The addView override sends every child that is not an h into the scroll view, so
 * content declared inside this layout lands there. addScrollContent attaches the scroll view
 * itself through addViewDirect to avoid that redirect.
 */
package com.garnomex.commonbiz.widget.smartrefresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import com.garnomex.commonbiz.widget.smartrefresh.header.LoadingHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.g
import com.scwang.smartrefresh.layout.a.h

class SmartRefreshScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SmartRefreshLayout(context, attrs, defStyle), Refreshable<ScrollView> {

    lateinit var scrollView: ScrollView
    private lateinit var loadingHeader: g

    override val refreshableView
        get() = scrollView

    override fun finishLoadMore() {
        k()
    }

    override fun scrollToTop() {
        b(0,250,1f)
    }

    override fun animateSpinner(offset: Int, duration: Int, rate: Float) {
        b(offset, duration, rate)
    }

    init {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, set: AttributeSet?, i: Int) {
        scrollView = ScrollView(context, set)
        loadingHeader = LoadingHeader(context)
        a(loadingHeader)
        addScrollContent(scrollView)
        h(3f)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is h) {
            super.addView(child, index, params)
        } else {
            // This needs scrollView to be set already. ScrollView accepts only one direct child,
            // so adding a second content child throws.
            refreshableView.addView(child, index, params)
        }
    }

    /**
     * Adds a view to this layout directly, bypassing the redirect to the scroll view in addView.
     */
    private fun addViewDirect(view: View?, i: Int, params: ViewGroup.LayoutParams) {
        super.addView(view, i, params)
    }

    private fun addScrollContent(view: View?) {
        // Uses the view's own params, else j(), and returns without adding when both are null.
        val param = view?.layoutParams ?: j() as ViewGroup.LayoutParams? ?: return
        addViewDirect(view, -1, param)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            // Any exception from restoring state is caught and dropped.
            super.onRestoreInstanceState(state)
        } catch (e: Exception) {

        }
    }

}
