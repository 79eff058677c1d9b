/*
 * Feed list preloading, SDK opening from an Activity, and a feed fragment factory that may return
 * null.
 */
package com.garnomex.commonbiz.service.douyin

import android.app.Activity
import androidx.fragment.app.Fragment
import com.garnomex.lib.cmc.service.ICMCService

interface IDouyinOpenService : ICMCService {

    fun preloadFeedList()

    fun openDouyinSDK(activity: Activity)

    fun createFeedFragment(): Fragment?
}
