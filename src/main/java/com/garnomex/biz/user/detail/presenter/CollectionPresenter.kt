/*
 * Loads a user's collections for the collect view through the collection proxy. The callback sends
 * the unwrapped list to showCollects on success and the raw error to showError on failure.
 */
package com.garnomex.biz.user.detail.presenter

import com.garnomex.biz.user.detail.model.CollectionSourceProxy
import com.garnomex.biz.user.detail.contract.CollectContract
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class CollectionPresenter(private val view: CollectContract.CollectView): CollectContract.CollectActions {

    private val source = CollectionSourceProxy()


    override fun requestCollects(since: String, uid: String) {
        source.loadCollections(since, uid, object :BCYDataCallback<CollectionList>(){
            override fun onDataResult(p0: CollectionList?) {
                handleCollections(p0)
            }

            override fun onDataError(p0: BCYNetError?) {
                view.showError(p0)
            }

            private fun handleCollections(list: CollectionList?) {
                // Only the inner list is passed on; a null CollectionList becomes null, so
                // showCollects must accept null.
                view.showCollects(list?.list)
            }

        })

    }




}
