/*
 * Handles actions from auto-purchase rows: the holder emits cancel, cover or title actions, and
 * onViewAction routes them. Cancel asks for confirmation, then calls
 * PaymentPurchaser.setAutoPurchase and removes the row from the controller when that call reports
 * back. Cover and title open the comic detail screen through IComicService.
 */
package com.garnomex.biz.payment.purchase.auto

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.payment.PaymentPurchaser
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.model.payment.AutoPurchaseItem
import com.garnomex.commonbiz.model.payment.AutoPurchaseParam
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.action.Action

class AutoPurchaseDelegate : SimpleDelegate<AutoPurchaseItem, AutoPurchaseHolder>() {

    /**
     * Returns true for every item, so this delegate renders all AutoPurchaseItem data given to it.
     */
    override fun accept(data: AutoPurchaseItem, position: Long): Boolean {
        return true
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AutoPurchaseHolder {
        return AutoPurchaseHolder.create(inflater, parent)
    }

    override fun onViewAction(
        holder: AutoPurchaseHolder,
        action: Action,
    ): Boolean {
        // A holder with no bound data, or an action type not listed below, goes to the superclass;
        // handled actions return true.
        val item = (holder.data ?: return super.onViewAction(holder, action)) as AutoPurchaseItem
        when (action.type) {
            cancelAction -> showCancelDialog(item)
            titleAction, coverAction -> openComicWork(item)
            else -> return super.onViewAction(holder, action)
        }
        return true
    }

    private fun showCancelDialog(item: AutoPurchaseItem) {
        // Returns without a dialog when any of these is missing; the non-null assertions in the
        // click listener depend on this check.
        if (context == null || controller == null || item.id == null || item.type == null) return

        ConfirmDialog.Builder(context)
            .setDescString(App.context().getString(R.string.payment_ensure_cancel_auto_purchase))
            .setActionString(
                App.context().getString(R.string.widget_dialog_confirm)
            )
            .setCancelString(
                App.context().getString(R.string.widget_dialog_think_again)
            )
            .setActionClickListener(onCancel@{
                val autoPurchaseParam = AutoPurchaseParam(
                    false,
                    item.id!!,
                    item.type!!
                )
                // The row is removed inside this callback, after the request answers, not when the
                // user confirms.
                PaymentPurchaser.setAutoPurchase(autoPurchaseParam) {
                    controller.removeItem(item)
                }
            })
            .create()
            .safeShow()
    }

    private fun openComicWork(item: AutoPurchaseItem) {
        if (context == null || item.id == null) return
        // Only comic_work items open a screen; any other type is ignored.
        if (item.type != "comic_work") return

        CMC.getService(IComicService::class.java)
            .startComicDetail(context, item.id!!)
    }

}
