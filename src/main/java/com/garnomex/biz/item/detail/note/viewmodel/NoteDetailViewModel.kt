package com.garnomex.biz.item.detail.note.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.calvito.bcywebview.biz.post.PostMonitor
import com.garnomex.biz.item.R
import com.garnomex.biz.item.network.ItemApi
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CommentRequest
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.exception.BCYHttpException
import com.garnomex.lib.net.util.CoroutineCallAdapter
import com.garnomex.lib.net.util.RequestResult
import kotlinx.coroutines.launch

class NoteDetailViewModel: BaseDetail() {

    /**
     * Posts commentSt on the item in detailState. A successful send and an HTTP failure both clear
     * the sending flag.
     */
    fun sendComment(context: Context, commentSt: String) {
        viewModelScope.launch {
            val result: RequestResult<DetailComment> = try {
                val data = CoroutineCallAdapter.awaitData {
                    val request = CommentRequest().apply {
                        mToken = SessionManager.getInstance().userSession.token
                        // detailState.value must be a Complex here, or the cast throws inside the
                        // try and no request is sent.
                        mItemId = (detailState.value as Complex).item_id
                        mDailyContent = commentSt
                    }
                    val service = BCYCaller.createCoService(ItemApi::class.java)
                    service.doCommentAsync(request)
                }
                // Reached only after awaitData returns. A thrown request skips to catch, so no
                // comment is added, no toast is shown and no success event is published.
                addComment(data)
                MyToast.show(context, context.getString(R.string.comment_succ))
                PostMonitor.publishSuccess("comment")
                setSendingComment(false)

                // Success gives an error-free result, so the handleError block below does nothing.
                RequestResult(null)
            } catch (e: Throwable) {
                // Only a BCYHttpException carries an error and error code into handleError. Any
                // other throwable gets the same error-free result as success.
                if (e is BCYHttpException) {
                    RequestResult(error = e)
                } else {
                    RequestResult(null)
                }
            }

            result.handleError { error ->
                if (error != null) {
                    val errorCode = error.errorCode
                    PostMonitor.publishFail("comment", errorCode, 0, error.message)
                    setSendingComment(false)
                }
            }
        }
    }
}
