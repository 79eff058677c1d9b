/*
 * Reports the error code of a failed related-items request to the tracker's recommend report; a
 * null exception does nothing.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.lib.net.exception.BCYHttpException

object RecommendErrorHandler : (BCYHttpException?) -> Unit {
    override fun invoke(ex: BCYHttpException?) {
        ex?.let { e ->
            ItemDetailTracker.reportRecommendItem(e.errorCode)
        }
    }
}
