/*
 * Holds the per-activity state shared by the mix feed and its episode-list bottom sheet as
 * LiveData: the mix, the list state, the selected row and episode, visibility, and the load flags.
 * getInstance and get scope it to the activity, so the sheet and its host see one object.
 * showDialog finds or creates the sheet under one tag and gives it the passed listener or the one
 * stored by registerBottomSheetListener.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetListener
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetViewModel
import com.bytedance.awemeopen.apps.framework.framework.datawithstate.ListState
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.feed.mix.MixStruct
import com.bytedance.awemeopen.infra.base.c.AppLogger

class MixAwemeListDialogViewModel : BottomSheetViewModel() {

    companion object {
        private const val TAG = "MixAwemeListDialogViewModel"
        fun getInstance(activity: FragmentActivity): MixAwemeListDialogViewModel {
            // ViewModelProvider keyed on the activity returns the same instance to every caller in
            // that activity.
            return ViewModelProvider(activity).get(MixAwemeListDialogViewModel::class.java)
        }

        fun get(activity: FragmentActivity) = getInstance(activity)
    }

    val mixStructLiveData = MutableLiveData<MixStruct?>(null)
    val listStateLiveData = MutableLiveData<ListState<List<AwemeState>>>()
    val positionLiveData = MutableLiveData<Int>()
    val visibleLiveData = MutableLiveData(true)
    val selectedItemLiveData = MutableLiveData<Aweme?>()
    /**
     * Set through setHasMore and setHasMoreForward; they say whether a later or an earlier page
     * can still be asked for.
     */
    var allowPreload = true
    var allowRefresh = true
    val loadingLiveData = MutableLiveData(false)
    val refreshLiveData = MutableLiveData(false)

    // The mix feed's names for the sheet's data: the mix, the episodes, the chosen one, loading.
    fun mixStruct() = mixStructLiveData

    fun listState() = listStateLiveData

    fun selectedAweme() = selectedItemLiveData

    fun loading() = loadingLiveData

    // The feed's names: the selected row, the sheet's requests for the next (bottom) and the
    // earlier (top) page, and whether either can be had.
    fun currentEpisode() = positionLiveData

    /**
     * Returns the same LiveData as loading(), so a load-more request and the loading flag are one
     * value.
     */
    fun loadMoreRequest() = loadingLiveData

    fun loadForwardRequest() = refreshLiveData

    fun setHasMore(hasMore: Boolean) {
        allowPreload = hasMore
    }

    fun setHasMoreForward(hasMoreForward: Boolean) {
        allowRefresh = hasMoreForward
    }

    /**
     * Kept so a sheet shown later by showDialog still gets a listener when none is passed.
     */
    private var sheetListener: BottomSheetListener? = null

    /** The sheet, when shown, tells this listener it opened and closed. */
    fun registerBottomSheetListener(activity: FragmentActivity, listener: BottomSheetListener) {
        sheetListener = listener
        (activity.supportFragmentManager.findFragmentByTag("MixAwemeListDialogFragment") as? MixAwemeListDialogFragment)?.setListener(listener)
    }


    internal fun showDialog(activity: FragmentActivity, listener: BottomSheetListener? = null): MixAwemeListDialogFragment? {
        if (activity.isFinishing) {
            return null
        }
        try {
            val tag = "MixAwemeListDialogFragment"
            val dialog =
                activity.supportFragmentManager.findFragmentByTag(tag) as MixAwemeListDialogFragment?
                    ?: MixAwemeListDialogFragment()
            dialog.setRemoveOnHide(false)
            // A listener passed in wins; otherwise the stored one is used, which may be null.
            dialog.setListener(listener ?: sheetListener)
            dialog.show(activity, tag)
            return dialog
        } catch (e: Exception) {
            // Any exception while finding or showing the sheet is logged, and the method returns
            // null.
            AppLogger.logFatal(TAG, e)
        }
        return null
    }

}
