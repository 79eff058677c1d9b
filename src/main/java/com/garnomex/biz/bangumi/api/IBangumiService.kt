/*
 * Declares the bangumi feature's service contract: open a detail screen by id or get an intent for
 * it, and create the list fragment.
 */
package com.garnomex.biz.bangumi.api

import android.content.Context
import android.content.Intent
import com.garnomex.commonbiz.model.Channel
import com.garnomex.commonbiz.widget.fragment.BaseFragment
import com.garnomex.lib.cmc.service.ICMCService

interface IBangumiService : ICMCService {
    fun startBangumiDetail(context: Context, id: String)
    fun getBangumiDetailIntent(context: Context, id: String): Intent
    fun createBangumiFragment(channel: Channel?, stayKey: String?): BaseFragment
}
