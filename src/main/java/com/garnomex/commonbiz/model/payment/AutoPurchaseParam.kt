/*
 * Serializable value holding one auto-purchase flag with the item id and type it applies to,
 * attached to a PurchaseParam.
 */
package com.garnomex.commonbiz.model.payment

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.io.Serializable

class AutoPurchaseParam(val autoPurchase: Boolean, val itemId: String, val itemType: String) : Serializable {
 override fun toString(): String {
  // The hotfix proxy is asked first; when it reports support, its result is returned and the
  // built-in formatting is skipped.
  val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19980)
  if (result.isSupported) {
   return result.result as String
  }
  val sb = StringBuilder()
  sb.append("AutoPurchaseParam(itemId='").append(itemId).append("', itemType='").append(itemType).append("', autoPurchase=").append(autoPurchase).append(')')
  return sb.toString()
 }

 companion object {
  @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
 }

}
