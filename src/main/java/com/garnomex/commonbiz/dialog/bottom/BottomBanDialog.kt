/*
 * Builds a bottom sheet of action rows for report, mute, blacklist, dislike and played, with each
 * row's icon and text taken from a BottomBanItem. The builder collects items in order, plus one
 * optional listener per type. build inflates one row per item into a LinearLayout and wires each
 * row's click to a companion handler chosen by the item's type. Each handler calls the matching
 * listener if one is set and then dismisses the dialog, so a row closes the sheet even when no
 * listener was given. Callers call show on the returned dialog.
 */
package com.garnomex.commonbiz.dialog.bottom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.UIUtils

class BottomBanDialog(val context: Context) {
    /**
     * The sheet is public so that the builder's click handlers can dismiss it directly.
     */
    val dialog = BcyBottomSheetDialog(context)

    /**
     * build calls this once, passing the inflated root that holds all the rows.
     */
    fun setContent(view: View) {
        dialog.setContentView(view)
    }

    fun show() {
        DialogUtils.safeShow(dialog)
    }

    fun dismiss() {
        DialogUtils.safeDismiss(dialog)
    }

    /**
     * build switches on these type codes to choose a row's handler. A BottomBanItem with any other
     * type still gets a row, but that row has no click listener.
     */
    companion object {
        const val TYPE_REPORT = 0
        const val TYPE_MUTE = 1
        const val TYPE_BLACKLIST = 2
        const val TYPE_DISLIKE = 3
        const val TYPE_PLAYED = 4

        @JvmField
        val REPORT_ITEM = BottomBanItem(TYPE_REPORT, R.drawable.d_ic_dialog_report, R.string.report_item_content)
        @JvmField
        val MUTE_ITEM = BottomBanItem(TYPE_MUTE, R.drawable.d_ic_dialog_mute, R.string.mute_content)
        @JvmField
        val BLACKLIST_ITEM = BottomBanItem(TYPE_BLACKLIST, R.drawable.d_ic_dialog_blacklist, R.string.black_list_content)
        @JvmField
        val DISLIKE_ITEM = BottomBanItem(TYPE_DISLIKE, R.drawable.d_ic_dialog_dislike, R.string.dislike_this_game)
        @JvmField
        val PLAYED_ITEM = BottomBanItem(TYPE_PLAYED, R.drawable.d_ic_dialog_played, R.string.played)

    }

    class BottomBanBuilder(private val context: Context) {
        /**
         * Rows appear in insertion order. Adding the same item twice gives two rows that share one
         * listener.
         */
        private val items = mutableListOf<BottomBanItem>()
        /**
         * Each listener stays null until set. The handlers read it through the builder reference
         * at click time, so a listener set after build still takes effect in the built dialog.
         */
        private var reportListener: View.OnClickListener? = null
        private var muteListener: View.OnClickListener? = null
        private var blackListListener: View.OnClickListener? = null
        private var dislikeListener: View.OnClickListener? = null
        private var playedListener: View.OnClickListener? = null

        fun setReportListener(reportListener: View.OnClickListener): BottomBanBuilder {
            this.reportListener = reportListener
            return this
        }

        fun setMuteListener(muteListener: View.OnClickListener): BottomBanBuilder {
            this.muteListener = muteListener
            return this
        }

        fun setDislikeListener(dislikeListener: View.OnClickListener): BottomBanBuilder {
            this.dislikeListener = dislikeListener
            return this
        }

        fun setPlayedListener(playedListener: View.OnClickListener): BottomBanBuilder {
            this.playedListener = playedListener
            return this
        }

        fun setBlackListListener(blackListListener: View.OnClickListener): BottomBanBuilder {
            this.blackListListener = blackListListener
            return this
        }


        fun addItem(item: BottomBanItem): BottomBanBuilder {
            items.add(item)
            return this
        }

        fun build(): BottomBanDialog {
            val bottomBanDialog = BottomBanDialog(context)
            val inflater = LayoutInflater.from(context)
            // Inflated with no parent because it becomes the sheet's content view. The cast
            // requires the layout's root to be a LinearLayout.
            val root = inflater.inflate(R.layout.dialog_bottom_ban, null) as LinearLayout

            for (item in items) {
                // Passing root with attachToRoot false gives the row layout params from root
                // without attaching it. addView below adds it.
                val itemView = inflater.inflate(R.layout.bottom_ban_dialog_item, root, false)
                val textView = itemView.findViewById<TextView>(R.id.content_text)
                textView.text = context.getString(item.textRes)
                val drawable = WidgetUtil.getDrawable(item.icon)
                // setCompoundDrawables draws using the drawable's own bounds, so they are set here
                // to a 28 dp square. If the drawable is null, the row has no icon.
                drawable?.setBounds(0, 0, UIUtils.dip2px(28, context), UIUtils.dip2px(28, context))
                textView.setCompoundDrawables(drawable, null, null, null)
                textView.compoundDrawablePadding = UIUtils.dip2px(12, context)

                // There is no else branch. A row with an unknown type gets no click listener, so
                // tapping it neither calls a listener nor dismisses the sheet.
                when (item.type) {
                    TYPE_REPORT -> {
                        itemView.setOnClickListener { v: View -> onReportClick(this, bottomBanDialog, v) }
                    }
                    TYPE_MUTE -> {
                        itemView.setOnClickListener { v: View -> onMuteClick(this, bottomBanDialog, v) }
                    }
                    TYPE_BLACKLIST -> {
                        itemView.setOnClickListener { v: View -> onBlackListClick(this, bottomBanDialog, v) }
                    }
                    TYPE_DISLIKE -> {
                        itemView.setOnClickListener { v: View -> onDislikeClick(this, bottomBanDialog, v) }
                    }
                    TYPE_PLAYED -> {
                        itemView.setOnClickListener { v: View -> onPlayedClick(this, bottomBanDialog, v) }
                    }
                }

                root.addView(itemView)

            }
            bottomBanDialog.setContent(root)

            return bottomBanDialog
        }

        companion object {
            /**
             * Every handler follows the same order: it runs the listener for its type if one is
             * set, then dismisses. The callback therefore runs while the sheet is still showing.
             */
            private fun onReportClick(builder: BottomBanBuilder, bottomBanDialog: BottomBanDialog, v: View) {
                builder.reportListener?.onClick(v)
                DialogUtils.safeDismiss(bottomBanDialog.dialog)
            }

            private fun onMuteClick(builder: BottomBanBuilder, bottomBanDialog: BottomBanDialog, v: View) {
                builder.muteListener?.onClick(v)
                DialogUtils.safeDismiss(bottomBanDialog.dialog)
            }

            private fun onBlackListClick(builder: BottomBanBuilder, bottomBanDialog: BottomBanDialog, v: View) {
                builder.blackListListener?.onClick(v)
                DialogUtils.safeDismiss(bottomBanDialog.dialog)
            }

            private fun onDislikeClick(builder: BottomBanBuilder, bottomBanDialog: BottomBanDialog, v: View) {
                builder.dislikeListener?.onClick(v)
                DialogUtils.safeDismiss(bottomBanDialog.dialog)
            }

            private fun onPlayedClick(builder: BottomBanBuilder, bottomBanDialog: BottomBanDialog, v: View) {
                builder.playedListener?.onClick(v)
                DialogUtils.safeDismiss(bottomBanDialog.dialog)
            }
        }

    }
}
