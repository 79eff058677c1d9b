/*
 * A view model scoped to the activity that stores the current CommentPageParam and opens the
 * comment bottom sheet. showCommentList publishes the parameters first. It then reuses a fragment
 * already registered under CommentListFragment.TAG, or creates one, configures it and shows it.
 */
package com.bytedance.awemeopen.apps.framework.comment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetListener
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetViewModel
import com.bytedance.awemeopen.infra.base.c.AppLogger

class CommentListViewModel : BottomSheetViewModel() {

    companion object {
        private const val TAG = "CommentListViewModel"

        fun getInstance(activity: FragmentActivity): CommentListViewModel {
            // Bound to the activity's ViewModelStore, so repeated calls for one activity return
            // the same instance.
            return ViewModelProvider(activity).get(CommentListViewModel::class.java)
        }
    }

    private val pageParamData = MutableLiveData<CommentPageParam>()
    var pageParamLiveData: LiveData<CommentPageParam> = pageParamData

    fun showCommentList(activity: FragmentActivity,
                        pageParam: CommentPageParam,
                        listener: BottomSheetListener? = null): CommentListFragment? {
        // 页面已销毁，或着页面正在销毁
        if (activity.isFinishing) return null
        try {
            // 设置参数
            pageParamData.setValue(pageParam)
            val fragment =
                    (activity.supportFragmentManager.findFragmentByTag(CommentListFragment.TAG) as CommentListFragment?)
                            ?: CommentListFragment()
            fragment.setRemoveOnHide(false)
            fragment.setListener(listener)
            fragment.show(activity, CommentListFragment.TAG)
            return fragment
        } catch (e: Exception) {
            // Any failure while showing is logged and leads to a null return, the same result as
            // for a finishing activity.
            AppLogger.logFatal(TAG, e)
        }
        return null
    }
}
