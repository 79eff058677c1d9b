/*
 * Builds a dialog with a tappable list of text rows. The Builder appends each row's text, color
 * and listener to three parallel lists. onCreate inflates one row per entry using a shared index,
 * so the three lists must stay the same length. Tapping a row runs its listener and then dismisses
 * the dialog, and tapping the background also dismisses it.
 */
package com.garnomex.design.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.design.R

class ListDialog : Dialog {
    private val itemContentList: MutableList<String> = ArrayList()
    private val itemListenerList: MutableList<View.OnClickListener?> = ArrayList()
    private val itemColorList: MutableList<Int> = ArrayList()

    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    fun safeShow() {
        DialogUtils.safeShow(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_dialog)
        val linearLayout = findViewById<LinearLayout>(R.id.item_container)
        var i = 0
        // Rows are built once in onCreate, so items added through the Builder after that point do
        // not appear.
        for (content in itemContentList) {
            val listItem = layoutInflater.inflate(R.layout.list_dialog_item, linearLayout, false)
            val textView = listItem.findViewById<TextView>(R.id.list_dialog_item_content)
            textView.text = itemContentList[i]
            textView.setTextColor(itemColorList[i])
            // Only the first row hides its divider, so with three items the dividers show above
            // rows 2 and 3.
            listItem.findViewById<View>(R.id.list_dialog_item_divider).visibility = if (i == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            val listener = itemListenerList[i]
            if (listener != null) {
                // A row whose listener is null gets no click handler and does not dismiss the
                // dialog.
                listItem.setOnClickListener { v: View? ->
                    listener.onClick(v)
                    dismiss()
                }
            }
            linearLayout.addView(listItem)
            i++
        }
        findViewById<FrameLayout>(R.id.list_dialog_background).setOnClickListener {
            dismiss()
        }
    }

    class Builder(private val context: Context) {
        private val dialog: ListDialog

        fun addItem(content: String, onClickListener: View.OnClickListener): Builder {
            dialog.itemContentList.add(content)
            dialog.itemListenerList.add(onClickListener)
            // The default color is resolved at this point from the Builder's context.
            dialog.itemColorList.add(ContextCompat.getColor(context, R.color.D_HardGray))
            return this
        }

        fun addItem(content: String, @ColorInt color: Int, onClickListener: View.OnClickListener): Builder {
            dialog.itemContentList.add(content)
            dialog.itemListenerList.add(onClickListener)
            dialog.itemColorList.add(color)
            return this
        }

        fun create(): ListDialog {
            // Returns the same instance on every call, because the dialog is made once in init.
            return dialog
        }

        init {
            dialog = ListDialog(context, R.style.PcHeadDialog)
        }
    }
}
