package com.garnomex.design.sharedialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The share panel of the detail screens: a bottom dialog with one row of menu items per group, in
 * the order given. A null group, or one without items, shows no row. An item whose click returns
 * true closes the panel. Written from its callers (no file of the tree holds it).
 */
class ShareMenuDialog(context: Context, vararg groups: MenuGroup?) : Dialog(context) {

    private val rows = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    init {
        setContentView(rows, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setMenuGroups(*groups)
    }

    /**
     * Replaces every row, e.g. when the list of users to share with has loaded.
     */
    fun setMenuGroups(vararg groups: MenuGroup?) {
        rows.removeAllViews()
        for (group in groups) {
            val items = group?.menuItems
            if (items.isNullOrEmpty()) continue
            val row = RecyclerView(context)
            row.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            row.adapter = MenuAdapter { dismiss() }.apply { this.items = items }
            row.setPadding(0, group.paddingTop, 0, group.paddingBottom)
            rows.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
