/*
 * List version of the payment screen. Its body is a RecyclerView whose adapter is built from
 * subclass delegates. Items delivered by the presenter are appended through the adapter's
 * controller. A nested scroll listener asks for the next page near the end of the list and shows
 * the title divider once the list has scrolled.
 */
package com.garnomex.biz.payment.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.lib.list.Delegate
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController

abstract class PaymentListActivity : PaymentBaseActivity(), ListContract.ListView {

    private lateinit var listContainer: RecyclerView
    private lateinit var listAdapter: ListAdapter
    private lateinit var listController: ListController
    /**
     * Created with the activity itself, so the listener can reach private members such as
     * listController.
     */
    private val scrollListener = ScrollListener(this)

    override fun createBodyView(inflater: LayoutInflater, parent: ViewGroup): View {
        listAdapter = ListAdapter(ListContext(this, this), createDelegates())
        listController = listAdapter.controller

        listContainer = RecyclerView(this)
        listContainer.layoutManager = SafeLinearLayoutManager(this)
        listContainer.adapter = listAdapter
        listContainer.setOnScrollListener(scrollListener)

        return listContainer
    }

    override fun addItems(items: List<Any>) {
        listController.addItems(items)
    }

    /**
     * Casts the base presenter, so createPresenter must return a ListPresenter; otherwise any call
     * here throws ClassCastException.
     */
    override fun getPresenter(): ListContract.ListPresenter = super.getPresenter() as ListContract.ListPresenter

    private fun loadMore() {
        getPresenter().loadMore()
    }

    abstract fun createListPresenter(): ListContract.ListPresenter

    abstract fun createDelegates(): List<Delegate<*, *>>

    private class ScrollListener(private val owner: PaymentListActivity) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // Only downward scrolls trigger paging. With 10 items, reaching position 8 or
                // later calls loadMore, and the presenter ignores repeat calls while a fetch is
                // running.
                if (dy > 0) {
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    if (lastVisibleItem >= owner.listController.adapterItemCount - 2) {
                        owner.loadMore()
                    }
                }
                // The divider shows once the first fully visible position is past 0, meaning the
                // top item is partly scrolled off. A result of 0 or NO_POSITION (-1) hides it.
                val firstCompleteVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                owner.setScrollDividerVisible(firstCompleteVisibleItem > 0)
            }
        }
    }

}
