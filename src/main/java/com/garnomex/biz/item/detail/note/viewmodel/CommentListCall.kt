/*
 * Builds the request for one page of comments on the view model's item and returns the pending
 * network call as a Deferred. Each invoke reads the session token and item id at that moment and
 * sends them with the page number and sort order. It adds a limit only when a positive count was
 * given.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.garnomex.biz.item.network.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.garnomex.lib.net.response.BaseDataResponse
import kotlinx.coroutines.Deferred

class CommentListCall(
    private val viewModel: NoteDetailViewModel,
    private val page: Int,
    private val replyType: String,
    private val recommendFeedCommentCount: Int
) : () -> Deferred<BaseDataResponse<List<DetailComment>?>> {

    override fun invoke(): Deferred<BaseDataResponse<List<DetailComment>?>> {
        SimpleParamsRequest.create()
            .addParams("session_key", SessionManager.getInstance().userSession.token)
            .addParams(
                "item_id", viewModel.itemId
            )
            .addParams("p", page)
            .addParams("sort", replyType)
            .apply {
                // With a count of 0 or below, no limit parameter is sent at all.
                if (recommendFeedCommentCount > 0) {
                    this.addParams("limit", recommendFeedCommentCount)
                }
            }.let {
                // The Deferred is returned without being awaited; the caller decides when to await
                // it.
                return BCYCaller.createCoService(ItemApi::class.java).getItemReplyAsync(it)
            }
    }

}
