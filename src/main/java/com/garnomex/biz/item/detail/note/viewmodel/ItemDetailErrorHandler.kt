/*
 * Handles a failed item detail load for the note view model. It reports the error code together
 * with the time elapsed since entering the screen. If the error carries detail data, that data is
 * restored. Finally it decides whether statusState takes the new code.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.model.Complex
import com.garnomex.lib.net.exception.BCYHttpException

class ItemDetailErrorHandler(private val viewModel: NoteDetailViewModel) :
    (BCYHttpException?) -> Unit {
    override fun invoke(ex: BCYHttpException?) {
        ex?.let { e ->
            with(viewModel) {
                val code = e.errorCode
                ItemDetailTracker.reportItemDetailLoadWithCode(
                    "note", code,
                    System.currentTimeMillis() - timing.enterTime
                )
                //错误里带回的详情数据
                val complex = e.data as? Complex
                // A Complex carried by the error becomes both the detail value and the
                // recommendation source.
                complex?.let {
                    complexFlow.value = complex
                    // A repeated code resets statusState to -1, even after the header has loaded.
                    // With the header loaded, codes other than 4050, 4010 and 4000 leave it
                    // unchanged, so a code of 5000 is ignored.
                    recommendState.value = it
                }
                when {
                    //与当前错误码相同时重置
                    statusState.value == code -> statusState.value = -1
                    //已加载详情头部时只处理这几个错误码
                    isHeaderLoaded && code != 4050 && code != 4010 && code != 4000 -> Unit
                    else ->
                        statusState.value = code
                }
            }
        }
    }

}
