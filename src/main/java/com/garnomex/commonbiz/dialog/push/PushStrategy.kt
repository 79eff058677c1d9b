/*
 * A dialog listener that also decides whether the promo may show.
 */
package com.garnomex.commonbiz.dialog.push

interface PushStrategy : PushDialogListener {

    fun shouldShow(): Boolean

}
