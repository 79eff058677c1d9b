/*
 * Serializable request to buy one item at an integer price, with an optional AutoPurchaseParam
 * attached through withAutoPurchase. Both withAutoPurchase and toString first pass their call to
 * the hotfix PatchProxy and run their own body only when it does not report support.
 */
package com.garnomex.commonbiz.model.payment

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable

class PurchaseParam(
    val itemId: String,
    /**
     * @see COMIC_WORK
     * @see COMIC_CHAPTER
     * @see NOTE
     * @see VIDEO
     */
    val itemType: String, val price: Int
) : Serializable {
    /**
     * Null until withAutoPurchase runs or the property is assigned directly; its id and type may
     * differ from the outer ones.
     */
    var autoPurchase: AutoPurchaseParam? = null

    fun withAutoPurchase(autoPurchase: Boolean, itemId: String, itemType: String) {
        // The Boolean goes to the proxy as byte 1 or 0; if the proxy reports support, the field
        // keeps its previous value.
        if (PatchProxy.proxy(arrayOf<Any?>(if (autoPurchase) 1.toByte() else 0.toByte(), itemId, itemType), this, changeQuickRedirect, false, 19982).isSupported) {
            return
        }
        this.autoPurchase = AutoPurchaseParam(autoPurchase, itemId, itemType)
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19983)
        if (result.isSupported) {
            return result.result as String
        }
        val sb = StringBuilder()
        // Example: id 7, type video, price 30, no auto purchase gives PurchaseParam(itemId='7',
        // itemType='video', price=30, autoPurchase=null).
        sb.append("PurchaseParam(itemId='").append(itemId).append("', itemType='").append(itemType).append("', price=").append(price).append(", autoPurchase=").append(autoPurchase).append(')')
        return sb.toString()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val COMIC_WORK = "comic_work"
        const val COMIC_CHAPTER = "comic_chapter"
        const val ARTICLE = "article"
        const val VIDEO = "video"
        const val NOTE = "note"
        const val GANSWER = "ganswer"
    }

}
