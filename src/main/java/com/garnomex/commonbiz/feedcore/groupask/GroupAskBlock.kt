/*
 * Builds the card for group Feed items (tl_type "group") as a user-post header, a prompt, the
 * group content, tags and a spacer. It paints the card white on bind and maps ASK, ANSWER and the
 * two BROWSE actions to screens keyed by groupDetail.gid. Apart from its header block, it matches
 * GroupAskAuthorBlock step for step. Every method first calls PatchProxy.proxy with the companion
 * redirect and returns the proxied result when it reports isSupported.
 */
package com.garnomex.commonbiz.feedcore.groupask

import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.intro.AuthorIntroBlock
import com.garnomex.commonbiz.feedcore.block.media.gask.GaskBottomBlock
import com.garnomex.commonbiz.feedcore.block.media.gask.GaskContentBlock
import com.garnomex.commonbiz.feedcore.block.space.SpaceBlock
import com.garnomex.commonbiz.feedcore.block.userpost.UserPostBlock
import com.garnomex.commonbiz.feedcore.mapper.FeedBindings
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.model.Team
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockManager
import com.garnomex.lib.list.block.BlockViewHolder
import com.garnomex.plugin.publish.api.PublishServiceApi
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class GroupAskBlock : BlockDelegate<Feed>() {
    override fun accept(data: Feed, position: Long): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, position), this, redirect, false, 19335)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Accepts only items whose tl_type equals "group"; a null tl_type is rejected.
        return data.tl_type == "group"
    }

    override fun createBlocks(data: Feed?, blockManager: BlockManager): List<Block<*>> {
        val result = PatchProxy.proxy(arrayOf<Any?>(data, blockManager), this, redirect, false, 19333)
        if (result.isSupported) {
            return result.result as List<Block<*>>
        }
        // The header uses UserPostBlock with groupAuthorBinder, where GroupAskAuthorBlock uses an
        // EmptyBlock with groupAuthorInfoBinder.
        val userBlock = blockManager.obtainBlockWithConverter(UserPostBlock::class.java,
                FeedBindings.groupAuthorBinder)

        val authorIntroBlock = blockManager.obtainBlockWithConverter(AuthorIntroBlock::class.java,
                FeedBindings.askPromptBinder)

        val contentBlock = blockManager.obtainBlockWithConverter(GaskContentBlock::class.java,
                FeedBindings.groupInfoBinder)

        val gaskBottomBlock = blockManager.obtainBlockWithConverter(GaskBottomBlock::class.java,
                FeedBindings.groupTagsBinder)

        val spaceBlock = blockManager.obtainBlock(SpaceBlock::class.java)
        // The child blocks keep this fixed order, and only the trailing SpaceBlock has no
        // converter.
        return listOf(userBlock, authorIntroBlock, contentBlock, gaskBottomBlock, spaceBlock)
    }

    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, data: Feed) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, data), this, redirect, false, 19334).isSupported) {
            return
        }
        super.onBindViewHolder(holder, data)
        // The background is set after the base bind on every bind, not once at construction as in
        // GroupWorkBlock.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.D_White))
    }

    override fun onViewAction(holder: BlockViewHolder<Feed>, action: Action?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, redirect, false, 19332)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // With a null action, type is null, no branch matches and the method returns false.
        val type = action?.type
        if (type != null && type == FeedActionTypes.Type.ASK) {//ask
            // The Team gets gid and uid converted with toString, alongside name, multi and intro.
            // The same gid string also goes to goGaskInviteActivity as its own argument.
            val icInviteInfo = QuestionInfo()
            val team = Team()
            team.gid = holder.data.groupDetail.gid.toString()
            team.uid = holder.data.groupDetail.uid.toString()
            team.name = holder.data.groupDetail.name
            team.multi = holder.data.groupDetail.multi

            team.intro = holder.data.groupDetail.intro
            icInviteInfo.group = team

            CMC.getService(IItemService::class.java).goGaskInviteActivity(context,holder.data.groupDetail.gid.toString(),icInviteInfo)

            return true
        } else if (type != null && type == FeedActionTypes.Type.ANSWER) {//answer
            // The publish plugin is looked up through CMC.getPluginService rather than getService.
            CMC.getPluginService(PublishServiceApi::class.java).publishAnswer(context,holder.data.groupDetail.name, holder.data.groupDetail.gid.toString())
            return true
        } else if (type != null && type == FeedActionTypes.Type.BROWSE) {//browser
            // Both browse action types open the same detail screen for this gid.
            openGaskDetail(holder.data.groupDetail.gid.toString())
            return true
        } else if (type != null && type == FeedActionTypes.Type.BROWSE_ALL) {//browser
            openGaskDetail(holder.data.groupDetail.gid.toString())
            return true
        }
        // Unmatched types return false so the action counts as unhandled.
        return false
    }




    /**
     * The last three goGaskDetail arguments are always empty strings here.
     */
    private fun openGaskDetail(gid:String) {
        if (PatchProxy.proxy(arrayOf<Any?>(gid), this, redirect, false, 19336).isSupported) {
            return
        }
        CMC.getService(IItemService::class.java).goGaskDetail(context,gid,"", "", "")
    }

    companion object {
        /**
         * Shared static redirect, null by default and read by every proxy call in this class.
         */
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }


}
