/*
 * Record states, each tied to an integer status code: 1, 10 or 40.
 */
package com.garnomex.commonbiz.model.payment

import com.bytedance.hotfix.base.ChangeQuickRedirect

enum class RechargeRecordStatus(val status: Int) {
 PROCESSING(1), SUCCEED(10), FAILURE(40);

 companion object {
  @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
 }

}
