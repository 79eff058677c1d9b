/*
 * Hosts a RecyclerView, built from the same XML attributes, inside BcyRefreshLayout, so it gets
 * the failure handling and LoadFooter installed there. A LoadingHeader sits on top. Touch dispatch
 * calls h(false) when a gesture ends or is cancelled.
 */
package com.garnomex.commonbiz.widget.smartrefresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.widget.smartrefresh.header.LoadingHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.g
import com.scwang.smartrefresh.layout.constant.RefreshState

class SmartRefreshRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : BcyRefreshLayout(context, attrs, defStyle), Refreshable<RecyclerView> {

    lateinit var recycleView: RecyclerView
    private lateinit var loadingHeader: g

    override val refreshableView
        get() = recycleView

    override fun finishLoadMore() {
        k()
        // The state is read after k() returns, so l() runs only if it still reads Loading then.
        if (getState() == RefreshState.Loading) {
            l()
        }
    }

    override fun d(): SmartRefreshLayout {
        // The event goes to super.dispatchTouchEvent, so it bypasses this class's override and
        // h(false) is not called for it.
        super.dispatchTouchEvent(MotionEvent.obtain(0, 0, 3, 0f, 0f, 0)) //先派发一个 cancel 事件
        return super.d()
    }

    override fun scrollToTop() {
        b(0, 250, 1f)
    }

    override fun animateSpinner(offset: Int, duration: Int, rate: Float) {
        b(offset, duration, rate)
    }

    init {
        init(context, attrs, defStyle)
    }

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        if (e?.action == MotionEvent.ACTION_CANCEL || e?.action == MotionEvent.ACTION_UP) {
            h(false)
        }
        return super.dispatchTouchEvent(e)
    }

    private fun init(context: Context, set: AttributeSet?, i: Int) {
        recycleView = RecyclerView(context, set)
        loadingHeader = LoadingHeader(context)
        a(loadingHeader)
        addView(recycleView)
        h(3f)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            // Any exception from restoring state is caught and dropped.
            super.onRestoreInstanceState(state)
        } catch (e: Exception) {

        }
    }

}
