/*
 * A discussion service that supplies group and channel-group fragments and navigates to group talk
 * or hot pages. The shorter goGroupTalk overload differs only by omitting the hideFrom flag.
 */
package com.garnomex.commonbiz.service.discuss

import android.content.Context
import androidx.fragment.app.Fragment
import com.garnomex.lib.cmc.service.ICMCService

interface IDiscussService : ICMCService {

    fun getGroupFragment(): Fragment

    fun getChannelGroupFragment(): Fragment

    fun goGroupTalk(context: Context, circleName: String, circleId: String, tagName: String)

    fun goGroupTalk(context: Context, circleName: String, circleId: String, tagName: String, hideFrom: Boolean)

    fun goGroupHot(context: Context)
}
