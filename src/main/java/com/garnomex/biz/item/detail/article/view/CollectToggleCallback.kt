/*
 * Handles the network reply to a collect or uncollect request on an article detail screen. On
 * success it flips the complex's user_favored flag between the strings "true" and "false", shows a
 * matching toast and posts an EventBus message carrying the item id. A collect also logs a
 * "collect" tracking event. On failure it only shows a failure toast and leaves the flag as it
 * was.
 */
package com.garnomex.biz.item.detail.article.view

import android.text.TextUtils
import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.service.detail.ids.CommentItemId
import com.garnomex.commonbiz.service.detail.ids.FeedItemId
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class CollectToggleCallback(private val complex: Complex, private val activity: ArticleDetailActivity) : BCYDataCallback<String>() {
    override fun onDataResult(o: String?) {
        toggleCollect(o)
    }

    /**
     * The reply body str is never read. The direction of the toggle depends only on the flag held
     * before the request, so each call flips it once more.
     */
    fun toggleCollect(str: String?) {
        // When the patch proxy reports the call as supported, the method returns at once and none
        // of the toggling below runs.
        if (PatchProxy.proxy(arrayOf(str), this, changeQuickRedirect, false, 6339).isSupported) {
            return
        }
        // TextUtils.equals treats null as unequal to "true", so a null or any other value takes
        // the collect branch.
        if (TextUtils.equals(complex.user_favored, "true")) {
            MyToast.show(activity, activity.getString(R.string.cancel_collect_success))
            complex.user_favored = "false"
            // The two outcomes differ in the event type posted: CommentItemId here, FeedItemId
            // below. Both wrap the same item_id.
            EventBus.getDefault().post(CommentItemId(complex.item_id))
        } else {
            val collectionObject = CollectionObject(complex.item_id, complex.type, complex.uid, null, "detail")
            EventLogger.log(activity, Event.create("collect").addLogObj(collectionObject).addParams("position", "interact_bar"))
            MyToast.show(activity, activity.getString(R.string.collect_success))
            complex.user_favored = "true"
            EventBus.getDefault().post(FeedItemId(complex.item_id))
        }
    }

    override fun onDataError(error: BCYNetError) {
        if (PatchProxy.proxy(arrayOf(error), this, changeQuickRedirect, false, 6338).isSupported) {
            return
        }
        MyToast.show(activity, activity.getString(R.string.collect_failed))
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
