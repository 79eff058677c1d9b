/*
 * Builds the favorite request for the item held in the view model's complexFlow and returns the
 * pending call. The isFavored flag picks the endpoint: true deletes the favorite and false adds
 * it.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.calvito.bcywebview.net.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import kotlinx.coroutines.Deferred

class FavorCall(private val viewModel: NoteDetailViewModel, private val isFavored: Boolean) :
    () -> Deferred<BaseDataResponse<String>> {

    override fun invoke(): Deferred<BaseDataResponse<String>> {
        // The item id is read when invoke runs, so it reflects complexFlow at that moment rather
        // than at construction.
        SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams("item_id", viewModel.complexFlow.value.item_id)
            .let { request ->
                val itemApi = BCYCaller.createCoService(ItemApi::class.java)
                if (isFavored)
                    return itemApi.deleteFavorAsync(request)
                else
                    return itemApi.addFavorAsync(request)
            }
    }
}
