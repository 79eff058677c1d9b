/*
 * Toggles the favorite state of the note inside the view model's scope on the main dispatcher.
 * FavorCall sends the add or delete request. Once the call succeeds, the current user_favored flag
 * in complexFlow decides which toast to show, which value the flag is flipped to and which id goes
 * on the event bus. Any thrown error skips the remaining steps. Only a BCYHttpException reaches
 * FavorErrorHandler; other failures are dropped.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.exception.BCYHttpException
import com.garnomex.lib.net.util.CoroutineCallAdapter
import com.garnomex.lib.net.util.RequestResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The context must be a BaseActivity when adding a favorite; otherwise the cast throws,
 * runCatching swallows it and the flag stays unchanged.
 */
fun NoteDetailViewModel.doHandleFavor(context: Context, isFavored: Boolean) {
    viewModelScope.launch(Dispatchers.Main) {
        runCatching {
            // If the request fails, awaitResult throws before any toast, flag change or event
            // happens.
            CoroutineCallAdapter.awaitResult(
                FavorCall(
                    this@doHandleFavor,
                    isFavored
                )
            )
            // The branch follows the stored flag, not the isFavored argument, so the two must
            // agree; e.g. user_favored "true" shows the cancel toast and sets "false".
            if (TextUtils.equals(complexFlow.value.user_favored, "true")) {
                MyToast.show(context, context.getString(R.string.cancel_collect_success))
                // This changes the field inside the current value without assigning a new value to
                // complexFlow.
                complexFlow.value.user_favored = "false"
                EventBus.getDefault().post(CommentItemId(complexFlow.value.item_id))
            } else {
                //收藏日志
                EventLogger.log(
                    context as BaseActivity,
                    Event.create("collect").addLogObj(
                        CollectionObject(
                            complexFlow.value.item_id,
                            complexFlow.value.type,
                            complexFlow.value.uid,
                            null,
                            "detail"
                        )
                    ).addParams("position", "interact_bar")
                )
                MyToast.show(context, context.getString(R.string.collect_success))
                complexFlow.value.user_favored = "true"
                EventBus.getDefault().post(FeedItemId(complexFlow.value.item_id))
            }
            // Reports code 1 after either branch finishes without an exception.
            ItemDetailTracker.reportCommentList(1)
        }.exceptionOrNull().let {
            // 只有网络异常交给错误处理
            if (it is BCYHttpException) RequestResult(it) else RequestResult(null)
        }.onError(FavorErrorHandler)
    }

}
