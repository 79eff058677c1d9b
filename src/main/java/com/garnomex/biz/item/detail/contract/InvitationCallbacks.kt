package com.garnomex.biz.item.detail.contract

import com.garnomex.commonbiz.model.Feed

/**
 * Wrapper for callbacks that interact with invitation.
 *
 */
interface InvitationCallbacks {

    /**
     * Actions on the invitation.
     */
    interface InvitationActions: BasePresenter {
        /**
         * Close the invitation
         */
        fun close()

        /**
         * Refresh the invitation data
         */
        fun refresh()
    }

    /**
     * Callback that listen the feeds list loaded
     */
    interface FeedsCallback: BaseView {
        /**
         * notify the feeds list loaded
         */
        fun onFeedsLoaded(feeds: List<Feed>?)
    }

}
