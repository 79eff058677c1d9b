/*
 * Supplies the empty-state row for the my-work list by inflating its layout against the parent
 * without attaching it.
 */
package com.garnomex.biz.event.pick.work.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.event.R
import com.garnomex.lib.list.PureUIDelegate

class EmptyViewCreator : PureUIDelegate.PureUIApi {

    override fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.biz_pick_my_work_empty, parent, false)
    }

}
