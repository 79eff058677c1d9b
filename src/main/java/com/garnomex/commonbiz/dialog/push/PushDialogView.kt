/*
 * Dialog contract: set the listener and promo data, then show with an optional tracking handler.
 */
package com.garnomex.commonbiz.dialog.push

import com.garnomex.lib.base.track.ITrackHandler

interface PushDialogView {

    fun setListener(listener: PushDialogListener?)

    fun bindPromoData(promoData: PushPromoData?)

    fun show(trackHandler: ITrackHandler? = null)

}
