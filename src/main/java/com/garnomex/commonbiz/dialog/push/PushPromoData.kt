/*
 * Holds the pop_type tracking value and optional texts overriding the layout's defaults.
 */
package com.garnomex.commonbiz.dialog.push

class PushPromoData @JvmOverloads constructor(
    var popType: String?,
    var title: String? = null,
    var content: String? = null,
    var positiveText: String? = null,
    var negativeText: String? = null
)
