/*
 * Mix service contract in which each asynchronous call gets its result as a lambda with an
 * AoCodeResult receiver, and permission state is read through LiveData.
 */
package com.bytedance.awemeopen.common.service.mix

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.domain.mix.MixAwemeListResponse
import com.bytedance.awemeopen.domain.mix.MixResponse
import com.bytedance.awemeopen.infra.support.AoCodeResult

interface MixService : Service2 {
    fun fetchMixDetail(context: Context, mixId: String, callback: AoCodeResult<MixResponse>.() -> Unit)
    /**
     * Pages are requested by cursor and count, so a caller passes a cursor and page size with each
     * call.
     */
    fun fetchMixPage(context: Context, mixId: String, cursor: Int, count: Int, callback: AoCodeResult<MixAwemeListResponse>.() -> Unit)
    fun showPrompt(activity: Activity, mixId: String, followStatus: Boolean, callback: AoCodeResult<Unit>.() -> Unit)
    /**
     * The LiveData carries a nullable Boolean, so observers must handle null as well as true and
     * false.
     */
    fun observePermission(mixId: String, isTitle: Boolean): LiveData<Boolean?>
}
