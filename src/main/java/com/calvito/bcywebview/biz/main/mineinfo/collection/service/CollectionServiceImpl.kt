/*
 * Implements the collection service by turning each call into a network request, a screen launch,
 * an adapter, a formatted string or a key-value read or write. Follow and unfollow build a
 * parameter request from the current session token and the collection id, then pass it to
 * BCYCaller with a result callback that reports back to the listener. The shorter startDetail
 * overloads fill in defaults and delegate to the six-argument form, which picks the detail page
 * from an experiment flag. Read progress goes into one key-value store keyed by collection id.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.api.CollectionApi
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionDetailActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.UserCollectionActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.adapter.CollectionAdapter
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view.NewCollectionDetailActivity
import com.calvito.bcywebview.biz.main.mineinfo.collection.request.CollectionWorkHelper
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionCountFormatter
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.dataplatform.experiment.ExperimentFlags

class CollectionServiceImpl : ICollectionService {
    @Checkpoint(action = "follow_serial", value = "login", async = true, force = true)
    override fun followCollection(collectionId: String?, trackHandler: ITrackHandler?, callback: ICollectionService.FollowListener?) {
        // Follow and unfollow send the same two parameters; only the API method and the result
        // callback differ.
        val api = BCYCaller.getService(CollectionApi::class.java)
        val request = SimpleParamsRequest
                .create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        // The callback gets the listener, the track handler and the collection id, so on response
        // it can notify the caller, log the event and broadcast the id.
        BCYCaller.call(api.followCollection(request),
                FollowCollectionResultCallback(callback, trackHandler, collectionId))
    }

    override fun unFollowCollection(collectionId: String?, trackHandler: ITrackHandler?, callback: ICollectionService.FollowListener?) {
        val api = BCYCaller.getService(CollectionApi::class.java)
        val request = SimpleParamsRequest
                .create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("collection_id", collectionId)
        BCYCaller.call(api.unfollowCollection(request),
                UnfollowCollectionResultCallback(callback, trackHandler, collectionId))
    }

    override fun addWork(collectionId: String?, itemId: String?) {
        CollectionWorkHelper.addWork(collectionId, itemId)
    }

    override fun removeAddWork(oldCollectionId: String?, newCollectionId: String?, itemId: String?) {
        CollectionWorkHelper.removeWork(oldCollectionId, newCollectionId, itemId)
    }

    /**
     * Forwards forceSort unchanged and passes null as the request scene.
     */
    override fun startDetail(context: Context, collectionId: String?, uid: String?, source: String?, forceSort: Int) {
        startDetail(context, collectionId, uid, source, forceSort, null)
    }

    /**
     * Passes -1 as forceSort and null as the request scene.
     */
    override fun startDetail(context: Context, collectionId: String?, uid: String?, source: String?) {
        startDetail(context, collectionId, uid, source, -1, null)
    }

    override fun startDetail(context: Context, collectionId: String?, uid: String?, source: String?, forceSort: Int, requestScene: String?) {
        // Experiment value 1 opens the new detail page
        val integer = ExperimentFlags.getIsNewCollectionStyle(true)
        // A null flag, or any value other than 1 such as 0, falls back to CollectionDetailActivity
        // with the same arguments.
        if (integer != null && integer == 1) {
            NewCollectionDetailActivity.startWithSort(context, collectionId, uid, source, forceSort, requestScene)
        } else {
            CollectionDetailActivity.start(context, collectionId, uid, source, forceSort, requestScene)
        }
    }

    override fun startCreate(activity: Activity, requestCode: Int) {
        val intent = Intent(activity, CollectionCreateActivity::class.java)
        // The create screen receives source "post", and its result returns to the caller's
        // activity under the given requestCode.
        intent.putExtra("source", "post")
        activity.startActivityForResult(intent, requestCode)
    }

    override fun startList(context: Context) {
        CollectionActivity.start(context)
    }

    /**
     * With a uid this opens UserCollectionActivity instead of CollectionActivity.
     */
    override fun startList(context: Context, uid: String?) {
        UserCollectionActivity.start(context, uid)
    }

    override fun convertCollectionInfo(context: Context, art: Long, follow: Long, pv: Long): String {
        return CollectionCountFormatter.formatStats(context, art, follow, pv)
    }

    override fun getListAdapter(context: Context, data: ArrayList<CollectInfo>, type: Int, grey: Boolean, impressionManager: ImpressionManager<*>?, nextHandler: ITrackHandler): AbsTrackAdapter<RecyclerView.ViewHolder> {
        // The adapter takes grey as its last argument, after the track handler, not in this
        // method's order.
        return CollectionAdapter(context, data, type, impressionManager, nextHandler, grey) as AbsTrackAdapter<RecyclerView.ViewHolder>
    }

    override fun recordReadCollectionItem(collectionId: String?, itemId: String?) {
        // A null or empty id on either side skips the write.
        if (TextUtils.isEmpty(collectionId) || TextUtils.isEmpty(itemId)) {
            return
        }
        // The collection id is the key, in the same store that getLastReadItem reads.
        KV.withID("kv_collection_read_item").put(collectionId, itemId)
    }

    override fun getLastReadItem(collectionId: String?): String? {
        // A null id returns null without touching the store; otherwise this returns what getString
        // yields for the value recordReadCollectionItem put under that id.
        return collectionId?.let { KV.withID("kv_collection_read_item").getString(it) }
    }

    override fun popupTip(context: Context, newStyle: Boolean) {
    }
}
