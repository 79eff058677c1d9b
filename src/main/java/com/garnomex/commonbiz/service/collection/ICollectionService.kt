/*
 * Declares the collections service contract on top of ICMCService: opening detail and list
 * screens, and remembering the last-read item per collection. It also covers following or
 * unfollowing with a FollowListener callback, adding or moving works between collections, and
 * building list adapters. Implementations supply all behaviour, and the companion holds shared
 * key, sort and tab constants.
 */
package com.garnomex.commonbiz.service.collection

import android.app.Activity
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.article.common.impression.ImpressionManager

interface ICollectionService : ICMCService {
    fun startDetail(context: Context, collectionId: String?, uid: String?, source: String?)

    /**
     * A four-argument call binds to the overload above, because Kotlin prefers the candidate that
     * uses no default values.
     */
    fun startDetail(context: Context, collectionId: String?, uid: String?, source: String?, forceSort: Int = SORT_NO_FORCE)

    /**
     * The forceSort default comes before requestScene, which has none, so a Kotlin caller that
     * keeps the default must pass requestScene by name.
     */
    fun startDetail(context: Context, collectionId: String?, uid: String?, source: String?, forceSort: Int = SORT_NO_FORCE, requestScene: String?)

    fun getLastReadItem(collectionId: String?): String?

    fun recordReadCollectionItem(collectionId: String?, itemId: String?)

    fun startCreate(activity: Activity, requestCode: Int)

    fun unFollowCollection(collectionId: String?, track: ITrackHandler?, followCallback: FollowListener?)

    fun followCollection(collectionId: String?, track: ITrackHandler?, followCallback: FollowListener?)

    fun startList(context: Context)

    fun startList(context: Context, uid: String?)

    fun convertCollectionInfo(context: Context, art: Long, follow: Long, pv: Long): String

    fun addWork(collectionId: String?, itemId: String?)

    fun removeAddWork(oldCollectionId: String?, newCollectionId: String?, itemId: String?)

    fun getListAdapter(context: Context, data: ArrayList<CollectInfo>, type: Int, grey: Boolean = false, impressionManager: ImpressionManager<*>?, nextHandler: ITrackHandler): AbsTrackAdapter<RecyclerView.ViewHolder>

    fun popupTip(context: Context, newStyle: Boolean)

    interface FollowListener {
        fun onReset()

        // Empty default body, so implementers need only override onReset.
        fun onSelect(coll: String?) {}
    }

    companion object {
        const val KV_COLLECTION_READ_ITEM = "kv_collection_read_item"
        const val KV_COLLECTION_USER_SORT = "kv_collection_user_sort"
        const val KV_KEY_COLLECTION_USER_SORT = "kv_key_collection_user_sort"
        /**
         * SORT_NO_FORCE is the default forceSort, and SORT_POSITIVE and SORT_NEGATIVE are the
         * other named values.
         */
        const val SORT_NO_FORCE = -1
        const val SORT_POSITIVE = 100
        const val SORT_NEGATIVE = 101
        const val TAB_TYPE_OWN = 0
        const val TAB_TYPE_FOLLOW = 1
        const val TAB_TYPE_OTHER = 2
    }
}
