/*
 * Holds one catalog row: the chapter detail it was built from, an optional newer detail fetched
 * later, and flags for selection, current position and last bind time. The charge and lock checks
 * read updatedChapter when it is set and fall back to chapter otherwise, so a refreshed detail
 * changes the row's icon without replacing the item. Each accessor and setter first asks
 * PatchProxy; when the proxy reports isSupported, the body is skipped and a getter returns the
 * proxy's result instead.
 */
package com.garnomex.biz.comic.reader.catalog

import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicItemCharge
import com.garnomex.commonbiz.model.comic.UserRelatedInfo
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CatalogChapterItem(chapterId: String, chapter: ComicChapterDetail) {
    var chapterId: String = chapterId
        set(value) {
            // When the proxy handles the call, the assignment is skipped and the field keeps its
            // old value.
            if (PatchProxy.proxy(arrayOf(value), this, quickRedirect, false, 4253).isSupported) {
                return
            }
            field = value
        }
    var chapter: ComicChapterDetail = chapter
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, quickRedirect, false, 4256).isSupported) {
                return
            }
            field = value
        }
    /**
     * Filled by DefaultCatalogPresenter.prefetchChapters; once it is non-null, the item is no
     * longer picked for prefetching.
     */
    var updatedChapter: ComicChapterDetail? = null

    // Set while a detail request for this chapter is in flight.
    var isRead: Boolean = false
    var isCurrent: Boolean = false
    var isSelected: Boolean = false
    /**
     * Millisecond stamp written by ChapterViewHolder.bindData; zero means the row has never had a
     * full bind.
     */
    var lastViewTime: Long = 0

    val isPayable: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4254)
            if (result.isSupported) {
                return result.result as Boolean
            }
            // A missing itemCharge or chargeType counts as not payable; only PAY and DISCOUNT
            // count as payable.
            val chargeType = (updatedChapter ?: chapter).itemCharge?.chargeType ?: return false
            return chargeType == ComicItemCharge.PAY || chargeType == ComicItemCharge.DISCOUNT
        }

    val isPurchased: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4255)
            if (result.isSupported) {
                return result.result as Boolean
            }
            val relatedInfo = (updatedChapter ?: chapter).userRelatedInfo ?: return false
            // Both conditions are needed: an accessible chapter that was not bought, or a bought
            // one without read access, is not purchased.
            return relatedInfo.readAccess == UserRelatedInfo.ACCESSABLE && relatedInfo.isAlreadyPurchase
        }

    val isRestricted: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4258)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return (updatedChapter ?: chapter).itemCharge?.chargeType == ComicItemCharge.RESTRICTION
        }

    val isLocked2: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 4257)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return (updatedChapter ?: chapter).isLocked
        }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }
}
