package com.garnomex.biz.item.detail.contract

import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.DetailRequestParam

/**
 * Contracts for any detail page displays (and related information).
 *
 */
interface DetailContracts {

    /**
     * Contract between detail page and its presenter.
     */
    interface DetailLoadView : BaseView {
        /**
         * Show the detail of an item.
         */
        fun showDetail(complex: Complex?)

        /**
         * Show error message.
         */
        fun showError(message: String?, error: Throwable?)
    }

    /**
     * Contract between detail page and its presenter for the summary.
     */
    interface DetailSummaryView : BaseView {

        /**
         * Show the summary of an item.
         */
        fun showSummary(complex: Complex?)
    }

    /**
     * Contract between comment list and its presenter.
     */
    interface CommentListView : BaseView {

        /**
         * Show comments of an item.
         */
        fun showComments(details: List<DetailComment>?)

    }

    /**
     * Presenter for detail page and related views.
     */
    interface DetailPresenter : BasePresenter {

        /**
         * Loading the detail of an item.
         * @param itemId the id of the item to load
         * @param detailParam parameters of the request
         */
        fun loadDetail(itemId: String, detailParam: DetailRequestParam?)

        /**
         * refresh the detail item
         */
        fun refresh()
    }

    /**
     * Removes an item by id. A page can implement this alone, without also taking DetailPresenter
     * or ReportPresenter; all of them share BasePresenter.
     */
    interface RemovePresenter : BasePresenter {
        /**
         * Remove an item.
         * @param itemId the id of the item to remove
         */
        fun remove(itemId: String)
    }

    /**
     * Interface for report.
     */
    interface ReportPresenter : BasePresenter {
        /**
         * Report the detail item.
         * @param itemId the id of the item to report
         * @param item_type type of item to report
         */
        fun report(itemId: String, reason: String, item_type: Int)
    }
}
