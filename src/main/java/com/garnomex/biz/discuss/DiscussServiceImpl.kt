/*
 * Implements IDiscussService, the entry points other modules use to reach discuss screens: two
 * methods hand back new fragment instances, and three start activities with argument Bundles.
 * Every method first calls PatchProxy.proxy with its own numeric key. When that result reports
 * isSupported, the method returns that result, or simply returns, instead of running its own body.
 */
package com.garnomex.biz.discuss

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calvito.bcywebview.base.activity.SingleFragmentActivity
import com.garnomex.biz.discuss.channel.ChannelTagFragment
import com.garnomex.biz.discuss.team2.TeamIndexFragment
import com.garnomex.biz.discuss.talk.GroupTalkActivity
import com.garnomex.biz.discuss.talk.GroupTalkListFragment
import com.garnomex.biz.discuss.team.TeamListFragment
import com.garnomex.commonbiz.service.discuss.IDiscussService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class DiscussServiceImpl : IDiscussService {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getGroupFragment(): Fragment {
        var patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4647)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Fragment
        } else TeamIndexFragment()

    }

    override fun getChannelGroupFragment(): Fragment {
        var patchProxyResult = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4648)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as Fragment
        } else ChannelTagFragment()
    }

    /**
     * This short form of goGroupTalk always passes hideFrom = false. It calls the five-argument
     * overload directly, so that overload's PatchProxy check also runs.
     */
    override fun goGroupTalk(context: Context, circleName: String, circleId: String, tagName: String) {
        var patchProxyResult = PatchProxy.proxy(arrayOf(context, circleName as Any?, circleId, tagName), this, changeQuickRedirect, false, 4649)
        if (patchProxyResult.isSupported) {
            return
        } else {
            goGroupTalk(context, circleName, circleId, tagName, false)
        }
    }

    override fun goGroupTalk(context: Context, circleName: String, circleId: String, tagName: String, hideFrom: Boolean) {
        // The Boolean goes to PatchProxy as a byte, 1 for true and 0 for false, alongside the
        // other arguments.
        var patchProxyResult = PatchProxy.proxy(arrayOf(context, circleName as Any?, circleId, tagName, (if (hideFrom) 1 else 0).toByte()), this, changeQuickRedirect, false, 4650)
        if (patchProxyResult.isSupported) {
            return
        } else {
            // The Bundle goes with GroupTalkListFragment's class to
            // GroupTalkActivity.createIntent. "type" is always "tag", and the other four keys copy
            // the arguments as given, with no check for empty strings.
            val bundle = Bundle()
            bundle.putString("type", "tag")
            bundle.putString("circle_name", circleName)
            bundle.putString("circle_id", circleId)
            bundle.putString("tag_name", tagName)
            bundle.putBoolean("hide_from", hideFrom)
            context.startActivity(GroupTalkActivity.createIntent(context, GroupTalkListFragment::class.java, bundle))
        }

    }

    override fun goGroupHot(context: Context) {
        var patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 4646)
        if (patchProxyResult.isSupported) {
            return
        } else {
            // Both page keys are fixed strings, so every call opens the same list. The title comes
            // from the hot_answer string resource of the given context.
            val bundle = Bundle()
            bundle.putString("current_page", "more_discuss")
            bundle.putString("source_page", "gask_detail")
            context.startActivity(SingleFragmentActivity.createIntent(context,
                    TeamListFragment::class.java,
                    context.getString(R.string.hot_answer),
                    true,
                    bundle))
        }

    }
}
