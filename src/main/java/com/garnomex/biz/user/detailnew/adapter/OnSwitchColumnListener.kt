/*
 * Callback that CollectionViewHolder invokes when its column-switch icon is tapped.
 */
package com.garnomex.biz.user.detailnew.adapter

interface OnSwitchColumnListener {

    fun onSwitchColumn()
}
