/*
 * Pairs an action that requests a page of a user's collects by cursor with a view that shows the
 * loaded list or the network error.
 */
package com.garnomex.biz.user.detail.contract

import com.garnomex.biz.user.UserActionCallbacks
import com.garnomex.biz.user.UserCollectCallbacks
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.lib.net.BCYNetError

interface CollectContract {

    interface CollectActions : UserActionCallbacks {
        fun requestCollects(userId: String, cursor: String)
    }

    interface CollectView : UserCollectCallbacks {
        fun showCollects(collects: ArrayList<CollectInfo>?)
        fun showError(error: BCYNetError?)
    }
}
