/*
 * Contract for an explore segment: expose its root view, toggle and report visibility, re-render,
 * and accept a page of cards.
 */
package com.garnomex.biz.circle.main.explore

import android.view.View

import com.garnomex.commonbiz.model.explore.ExploreListData

interface ExploreSegmentView {

    fun getView(): View

    fun isShown(): Boolean

    fun show()

    fun hide()

    fun refresh()

    fun setCards(cards: ArrayList<ExploreListData.ExploreCard>?)
}
