package com.garnomex.biz.payment.purchase.auto

import com.garnomex.lib.list.LibList

// Action types emitted by AutoPurchaseHolder clicks

val cancelAction: Int = LibList.newAT()

/**
 * The delegate's when relies on these three values being distinct.
 */
val coverAction: Int = LibList.newAT()

val titleAction: Int = LibList.newAT()
