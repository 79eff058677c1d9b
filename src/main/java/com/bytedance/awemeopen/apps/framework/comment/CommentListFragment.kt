/*
 * A bottom sheet that shows a CommentListView sized to three quarters of the screen height. It
 * shares CommentListViewModel with the activity, so page parameters published there reach the list
 * through pageParamLiveData. Unbinding events destroys the list view.
 */
package com.bytedance.awemeopen.apps.framework.comment

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BaseBottomSheetFragment
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils

class CommentListFragment : BaseBottomSheetFragment<CommentListViewModel>() {

    companion object {
        const val TAG = "CommentListFragment"
    }

    private var rootLayout: LinearLayout? = null
    private var commentListView: CommentListView? = null

    override fun getLayoutRes(): Int {
        return R.layout.aos_comment_list_fragment
    }

    override fun getSheetHeight(): Int {
        // Example: a 2000 px tall screen gives 2000 / 4 * 3 = 1500 px. The float math keeps
        // fractions until toInt truncates them.
        return (1f * ScreenUtils.getScreenHeight(context) / 4 * 3).toInt()
    }

    override fun initViews() {
        rootLayout = fragmentRootView.findViewById(R.id.root_layout)
        commentListView = fragmentRootView.findViewById(R.id.comment_list_view)
        // The list's close button dismisses this sheet through the hosting activity.
        commentListView?.setCloseCommentButton {
            dismiss(requireActivity())
        }
    }

    override fun bindEvents() {
        vm.pageParamLiveData.observe(viewLifecycleOwner, Observer {
            commentListView?.pageParam = it
        })
    }

    override fun getViewModelClass(): Class<CommentListViewModel> {
        return CommentListViewModel::class.java
    }

    override fun unbindEvents() {
        commentListView?.destroy()
    }

    override fun isVmSharedWithActivity(): Boolean {
        return true
    }
}
