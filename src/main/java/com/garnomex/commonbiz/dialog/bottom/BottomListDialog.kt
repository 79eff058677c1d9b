/*
 * Builds a bottom sheet of plain text rows, each with its own click listener, in the order addItem
 * was called. build inflates one row per BottomListItem into a LinearLayout and sets it as the
 * sheet's content; callers then show the returned dialog. Tapping a row only runs its listener and
 * does not dismiss the sheet, so the listener must call dismiss if the sheet should close.
 */
package com.garnomex.commonbiz.dialog.bottom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.lib.base.utils.DialogUtils

class BottomListDialog(val context: Context) {
    val dialog = BcyBottomSheetDialog(context)

    fun setContent(view: View) {
        dialog.setContentView(view)
    }

    fun show() {
        DialogUtils.safeShow(dialog)
    }

    fun dismiss() {
        DialogUtils.safeDismiss(dialog)
    }

    class BottomListBuilder(private val context: Context) {
        private val items = mutableListOf<BottomListItem>()


        fun addItem(text: CharSequence, onClickListener: View.OnClickListener): BottomListBuilder {
            items.add(BottomListItem(text, onClickListener))
            return this
        }

        fun build(): BottomListDialog {
            val bottomBanDialog = BottomListDialog(context)
            val inflater = LayoutInflater.from(context)
            // With no items, the sheet shows only the empty inflated root.
            val root = inflater.inflate(R.layout.dialog_bottom_list, null) as LinearLayout

            for (item in items) {
                val itemView = inflater.inflate(R.layout.bottom_list_dialog_item, root, false)
                val textView = itemView.findViewById<TextView>(R.id.content_text)
                textView.text = item.text
                root.addView(itemView)
                itemView.setOnClickListener(item.clickListener)
            }
            bottomBanDialog.setContent(root)

            return bottomBanDialog
        }
    }
}
