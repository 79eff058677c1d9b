/*
 * Navigation into picking work for an activity, identified by a Long id, and into editing that
 * pick.
 */
package com.garnomex.commonbiz.service.event.service

import android.content.Context
import com.garnomex.lib.cmc.service.ICMCService

interface IArtistPickService : ICMCService {

    fun goPickWork(context: Context, activityId: Long)

    fun goEditPickWork(context: Context, activityId: Long)
}
