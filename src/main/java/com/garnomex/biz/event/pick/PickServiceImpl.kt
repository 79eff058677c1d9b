/*
 * Implements the artist pick service: goPickWork opens the pick-work detail screen for the given
 * activity id through that screen's launcher.
 */
package com.garnomex.biz.event.pick

import android.content.Context
import com.garnomex.biz.event.pick.work.PickWorkDetailActivity
import com.garnomex.commonbiz.service.event.service.IArtistPickService

class PickServiceImpl : IArtistPickService {
    /**
     * 跳转到参选作品详情
     */
    override fun goPickWork(context: Context, activityId: Long) {
        PickWorkDetailActivity.PickWorkDetailLauncher.start(context, activityId)
    }

    override fun goEditPickWork(context: Context, activityId: Long) {

    }

}
