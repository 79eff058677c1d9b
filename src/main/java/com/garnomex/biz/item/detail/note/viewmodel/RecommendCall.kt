/*
 * Builds the related-items feed request for the current note and returns its Deferred response.
 * The fields are read from the view model at invoke time. The session token and the feed service's
 * instant log are added to the request.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.garnomex.biz.item.network.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.FeedRequest
import com.garnomex.commonbiz.service.feed.service.IFeedService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.response.BaseDataResponse
import kotlinx.coroutines.Deferred

class RecommendCall(private val viewModel: NoteDetailViewModel) :
    () -> Deferred<BaseDataResponse<Complex?>> {

    override fun invoke(): Deferred<BaseDataResponse<Complex?>> {
        //请求推荐
        FeedRequest().apply {
            token = SessionManager.getInstance().userSession.token
            itemId = viewModel.itemId
            // The cover thumb type is 1 only when the type equals "video"; any other type gives 0.
            coverThumbType = if (TextUtils2.notNullEqual(
                    viewModel.type,
                    "video"
                )
            ) 1 else 0
            // Both entry fields take the same recommendIndex value.
            firstEnter = viewModel.recommendIndex
            relativeFirstEnter = viewModel.recommendIndex
            instantLog = CMC.getService(IFeedService::class.java).getInstantLog()
        }.let {
            return BCYCaller.createCoService(ItemApi::class.java).getItemRelativeAsync(it)
        }
    }
}
