/*
 * Holds one section header row of the area code list and shows the section's label in a single
 * text view. The dialog's adapter gets these from the companion Factory's create, which inflates
 * the header layout, then calls bind with each section key.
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

class CharacterViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val characterText: TextView = itemView.findViewById(R.id.area_code_character)
    /**
     * Holders are recycled across sections, so each bind overwrites the label.
     */
    fun bind(character: String) {
        if (PatchProxy.proxy(arrayOf<Any>(character), this, quickRedirect, false, 17139).isSupported) {
            return
        }
        characterText.text = character
    }

    companion object Factory {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Inflates without attaching, so the RecyclerView adds the view itself and parent only
         * provides the layout params.
         */
        @JvmStatic
        fun create(context: Context, parent: ViewGroup?): CharacterViewHolder {
            val proxy = PatchProxy.proxy(arrayOf<Any?>(context, parent), this, quickRedirect, false, 17138)
            return if (proxy.isSupported) {
                proxy.result as CharacterViewHolder
            } else {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.area_code_character_item, parent, false)
                CharacterViewHolder(view)
            }
        }
    }
}
