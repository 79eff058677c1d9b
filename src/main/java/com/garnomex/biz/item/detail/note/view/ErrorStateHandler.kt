/*
 * Maps a load status code to view states: progress, login or follow gates that hide the comment
 * bar, a lock error, missing content, or retry. Missing content also toasts, closes the activity
 * and reports the elapsed load time.
 */
package com.garnomex.biz.item.detail.note.view

import android.view.View
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.design.toast.MyToast

/**
 * Dispatch the error/status code.
 */
internal fun NoteDetailFragment.handleErrorState(code: Int) {
    when (code) {
        0 -> {
            showProgressLoading()
        }

        1 -> {
            showProgressDone()

            // Clears both gates that an earlier 4000 or 4010 code may have shown.
            loginNeededView.visibility = View.GONE
            needFansView.visibility = View.GONE
        }

        4000 -> {
            // show login block
            loginNeededView.visibility = View.VISIBLE
            // hide comment bar
            applyCommentBarVisibility(View.GONE)
        }

        4010 -> {
            // show need follow
            needFansView.visibility = View.VISIBLE
            loginNeededView.visibility = View.GONE
            // hide comment bar
            applyCommentBarVisibility(View.GONE)
        }

        4050 -> {
            showLoadError(getString(R.string.lock))
        }

        120, 140, 540001 -> {
            showLoadError(getString(R.string.content_not_exist))

            MyToast.show(activity, getString(R.string.content_not_exist))
            // finish() does not return early, so the tracking report below still runs.
            activity?.finish()

            // report the failed load together with the time spent
            val itemType = itemType
            val endTime = System.currentTimeMillis()
            // Elapsed time is now minus the view model's enter time; for example, 1500 - 1200
            // reports 300 ms.
            val startTime = viewModel?.timing?.enterTime!!
            ItemDetailTracker.reportItemDetailLoadWithCode(
                itemType,
                -60001,
                endTime - startTime
            )
        }

        else -> {
            // Any unlisted code, including other 4xxx values, falls back to the retry state.
            showProgressRetry()
        }
    }
}
