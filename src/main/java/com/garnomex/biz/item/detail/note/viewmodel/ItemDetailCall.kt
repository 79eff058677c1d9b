/*
 * Wraps a request for the full detail of one item as a callable that returns its Deferred
 * response. The constructor fixes the item, author, type and collection position values. Each
 * invoke builds a fresh parameter set with the current session token and starts
 * getItemDetailV2Async.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.garnomex.biz.item.network.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import kotlinx.coroutines.Deferred

class ItemDetailCall(
    private val itemId: String,
    private val authorId: String,
    private val type: String,
    private val collectionId: Int,
    private val collectionItemCtime: Int,
    private val collectionItemOt: Double
) : () -> Deferred<BaseDataResponse<Complex?>> {

    override fun invoke(): Deferred<BaseDataResponse<Complex?>> {
        // Unlike the limit in CommentListCall, none of these parameters is conditional; all of
        // them are sent on every call.
        SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams(
                "item_id", itemId
            )
            .addParams("post_user_id", authorId)
            .addParams("type", type)
            .addParams("collection_id", collectionId)
            .addParams("collection_item_ctime", collectionItemCtime)
            .addParams("collection_item_ot", collectionItemOt)
            .let {
                // The response is returned unawaited; errors surface only where the caller awaits
                // it.
                return BCYCaller.createCoService(ItemApi::class.java).getItemDetailV2Async(it)
            }

    }

}
