/*
 * Moves between neighbouring entries of a novel collection from an article detail screen. onPrev
 * and onNext take the same steps and differ only in using getPrev or getNext and in their entrance
 * and source labels. When a neighbour exists, they record the entrance, open either the
 * forbidden-item page or the normal detail page, then finish this activity with a fade. When the
 * collection is null or has no neighbour in that direction, nothing happens.
 */
package com.garnomex.biz.item.detail.article.view

import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.holder.SerialInfoHolder
import com.garnomex.commonbiz.model.NovelCollection
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SerialNavigationListener(private val collection: NovelCollection?, private val activity: ArticleDetailActivity) : SerialInfoHolder.CollectionNavListener {
    override fun onPrev() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 6369).isSupported) {
            return
        }
        val collectionInnerInfo: NovelCollection.CollectionInnerInfo? = collection?.getPrev()
        if (collectionInnerInfo != null) {
            // The entrance label is set before the next screen is started.
            EntranceManager.getInstance().setEntrance("previous_serial")
            // A visibleStatus of 0 routes to the forbidden-item detail page. Any other value opens
            // the normal detail screen for a result.
            if (collectionInnerInfo.visibleStatus == 0) {
                CMC.getService(IItemService::class.java).goForbiddenItemDetail(activity, collectionInnerInfo.getItem_id())
            } else {
                val iItemService = CMC.getService(IItemService::class.java)
                // "previous" here, and "next" in onNext, is passed as the source label along with
                // the item type and id.
                iItemService?.goDetailForResult(activity, 0x1538, collectionInnerInfo.getType(), collectionInnerInfo.getItem_id(), "previous", null)
            }
            // Finishing right after starting the next page replaces this detail screen instead of
            // stacking it. overridePendingTransition must come after finish for the fade to apply
            // to this exit.
            activity.finish()
            activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
        }
    }

    override fun onNext() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 6370).isSupported) {
            return
        }
        val collectionInnerInfo: NovelCollection.CollectionInnerInfo? = collection?.getNext()
        if (collectionInnerInfo != null) {
            EntranceManager.getInstance().setEntrance("next_serial")
            if (collectionInnerInfo.visibleStatus == 0) {
                CMC.getService(IItemService::class.java).goForbiddenItemDetail(activity, collectionInnerInfo.getItem_id())
            } else {
                val iItemService = CMC.getService(IItemService::class.java)
                iItemService?.goDetailForResult(activity, 0x1538, collectionInnerInfo.getType(), collectionInnerInfo.getItem_id(), "next", null)
            }
            activity.finish()
            activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
