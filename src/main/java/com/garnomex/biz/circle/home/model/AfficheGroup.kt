/*
 * Groups announcements under one display type; the default -1 matches neither constant.
 */
package com.garnomex.biz.circle.home.model

import com.garnomex.commonbiz.model.circle.Affiche

class AfficheGroup(
    val afficheType: Int = -1,
    val announces: MutableList<Affiche>? = null) {

    companion object {
        const val TYPE_PINNED = 0
        const val TYPE_NORMAL = 1
    }
}
