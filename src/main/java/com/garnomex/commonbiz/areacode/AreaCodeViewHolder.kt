/*
 * Holds one entry row of the area code list and shows an entry's name and code in two text views.
 * The dialog's adapter gets each row from the companion Factory's create, which inflates the row
 * layout, then calls bind for every entry shown in that row.
 */
package com.garnomex.commonbiz.areacode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commbizwidget.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AreaCodeViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val countryName: TextView = itemView.findViewById(R.id.country_name)
    private val areaCodeText: TextView = itemView.findViewById(R.id.area_code)
    /**
     * Holders are recycled, so each bind overwrites both texts; a null name or code leaves that
     * text view empty.
     */
    fun bind(areaCode: AreaCode) {
        if (PatchProxy.proxy(arrayOf<Any>(areaCode), this, quickRedirect, false, 17136).isSupported) {
            return
        }
        countryName.text = areaCode.name
        areaCodeText.text = areaCode.code
    }

    companion object Factory {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Inflates with attachToRoot false, so the RecyclerView attaches the row itself while
         * parent still supplies the layout params.
         */
        @JvmStatic
        fun create(context: Context, parent: ViewGroup?): AreaCodeViewHolder {
            val proxy = PatchProxy.proxy(arrayOf<Any?>(context, parent), this, quickRedirect, false, 17135)
            return if (proxy.isSupported) {
                proxy.result as AreaCodeViewHolder
            } else {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.area_code_item, parent, false)
                AreaCodeViewHolder(view)
            }
        }
    }
}
