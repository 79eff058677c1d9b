package com.garnomex.commonbiz.model.payment

import java.io.Serializable

/**
 * The base of every purchase answer; each kind of item adds its own fields.
 */
open class PurchaseRespBase : Serializable
