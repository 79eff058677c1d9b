/*
 * Shows a menu of grouped items in a bottom sheet dialog and passes item clicks on to one
 * listener. Construction inflates the content view into the dialog and wires a RecyclerView whose
 * adapter binds one row per group. Each row builds one view per item inside a LinearLayout.
 * setMenu must be called before show for rows to appear, since the adapter starts with no list and
 * reports zero items. Item clicks go through this class's onItemClick, which calls the listener
 * and then dismisses, while the cancel view only dismisses.
 */
package com.garnomex.commonbiz.menu.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.menu.OnMenuDismissListener
import com.garnomex.commonbiz.menu.OnMenuItemClickListener
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.item.MenuItemContainer
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.UIUtils

internal class BottomMenuDialog(private val context: Context, private val dimBackground: Boolean) : OnMenuItemClickListener, MenuController<MenuItemContainer<MenuItem2>> {
    /**
     * The sheet has no top decoration and a gray rounded-top background; show, dismiss and
     * isShowing all act on this instance.
     */
    var dialog: BcyBottomSheetDialog = BcyBottomSheetDialog(context, R.style.ShareBottomDialog).apply {
        showTopDecoration = false
        backgroundRes = R.drawable.shape_solid_custom_gray_top_radius_6
    }
    private var clickListener : OnMenuItemClickListener? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MenuAdapter
    private lateinit var cancelView: View

    /**
     * The lateinit views and adapter are assigned here, so they are set before any MenuController
     * method can run.
     */
    init {
        initContentView()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * The result is null when no listener is set, and the comparison with true turns that into
     * false; the dialog is dismissed whatever the listener returns.
     */
    override fun onItemClick(item: MenuItem2): Boolean {
        val result = clickListener?.onItemClick(item)
        dismiss()
        return result == true
    }

    /**
     * Each inner container becomes one RecyclerView row, and notifyDataSetChanged rebinds every
     * row, which rebuilds its item views.
     */
    override fun setMenu(menu: MenuItemContainer<MenuItemContainer<MenuItem2>>) {
        adapter.setMenus(menu.getItems())
        adapter.notifyDataSetChanged()
    }

    override fun show() {
        DialogUtils.safeShow(dialog)
    }

    override fun dismiss() {
        DialogUtils.safeDismiss(dialog)
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    override fun setItemClickListener(callback: OnMenuItemClickListener?) {
        clickListener = callback
    }

    /**
     * Replaces any earlier dismiss listener; it also fires when an item click or the cancel view
     * dismisses the sheet.
     */
    override fun setCallback(callback: OnMenuDismissListener?) {
        dialog.setOnDismissListener{ dispatchDismiss(callback, it) }
    }

    private fun initContentView() {
        // A dim amount of 0 leaves the screen behind the sheet undarkened; otherwise the style's
        // dim is kept.
        if (!dimBackground) {
            dialog.window?.setDimAmount(0f)
        }
        // No parent is given because setContentView places the root inside the dialog afterwards.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu_old, null)
        recyclerView = root.findViewById(R.id.recycler)
        val layoutManager = SafeLinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // Passing this dialog as the listener routes every item click through onItemClick, so each
        // click also closes the sheet.
        adapter = MenuAdapter(this)
        recyclerView.adapter = adapter
        cancelView = root.findViewById(R.id.tv_cancel)
        cancelView.setOnClickListener { onCancelClick(this, it) }
        dialog.setContentView(root)
    }

    companion object {
        private fun onCancelClick(menuDialog: BottomMenuDialog, view: View) {
            menuDialog.dismiss()
        }

        private fun dispatchDismiss(callback: OnMenuDismissListener?, di: DialogInterface) {
            callback?.onDismiss()
        }
    }

    private class MenuAdapter(private val listener: OnMenuItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var menus: List<MenuItemContainer<MenuItem2>>? = null

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MenuGroupViewHolder.factory.create(group.context, group)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val menus = menus
            // With no list set, another holder type, or a null entry, the row is left unbound.
            if (menus != null && holder is MenuGroupViewHolder && menus[position] != null) {
                // every group except the last one shows a divider below it
                holder.bind(menus[position], listener, position < menus.size - 1)
            }
        }

        override fun getItemCount(): Int {
            // Zero until setMenus gives a non-null list.
            return menus?.size?: 0
        }

        fun setMenus(items: List<MenuItemContainer<MenuItem2>>?) {
            menus = items
        }

    }

    private class MenuGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val groupContainer: LinearLayout = itemView.findViewById(R.id.group_container)
        private val divider: View = itemView.findViewById(com.garnomex.lib.design.R.id.group_divider)

        class ViewHolderFactory {
            fun create(context: Context, group: ViewGroup): MenuGroupViewHolder {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu_group_old, group, false)
                return MenuGroupViewHolder(view)
            }

            fun scaleIcon(context: Context, icon: Drawable?): Drawable? {
                if (icon == null) {
                    return null
                }

                icon.mutate()
                // For example, at a density of 3 the icon gets a 156 by 156 pixel square.
                val dimen = UIUtils.dip2px(52, context)
                icon.setBounds(0, 0, dimen, dimen)
                return icon
            }
        }

        /**
         * With three groups, positions 0 and 1 get a visible divider and position 2 hides it.
         */
        fun bind(group: MenuItemContainer<MenuItem2>, listener: OnMenuItemClickListener?, showDivider: Boolean) {
            divider.visibility = if (showDivider) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Views from an earlier bind are removed before this group's items are added.
            groupContainer.removeAllViews()
            for(item in group.getItems()) {
                // attachToRoot is false so the view is added once, explicitly, by addView below.
                val view = LayoutInflater.from(groupContainer.context).inflate(R.layout.layout_bottom_menu_item, groupContainer, false)

                val itemText = view.findViewById<TextView>(R.id.text)
                val itemIcon = view.findViewById<ImageView>(R.id.bottom_menu_item_icon)

                itemText.text = item.title
                itemIcon.setImageDrawable(item.icon)

                // Here the listener is the dialog itself, so the click reaches the outer listener
                // and then dismisses the sheet.
                view.setOnClickListener {
                    dispatchItemClick(listener, item, it)
                }

                groupContainer.addView(view)
            }
        }

        companion object {
            val factory = ViewHolderFactory()

            private fun dispatchItemClick(listener: OnMenuItemClickListener?, item: MenuItem2, view: View) {
                listener?.onItemClick(item)
            }
        }
    }
}
