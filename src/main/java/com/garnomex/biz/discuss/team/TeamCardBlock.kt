/*
 * Base list block for a Team card: it supplies converters that turn a Team into props for tag,
 * image, cover and text sub-blocks, and it handles impressions, taps and tracking for the card.
 * Each converter is an instance field wrapping a private companion function. That function reuses
 * the props it is given or makes new ones, then sets the fields it uses, nulling others such as
 * ratio, cover, title, atUsers or caption. Impression timing is kept on the Team itself through
 * impressionStartTime, which is set on show and cleared once the stay time is logged.
 */
package com.garnomex.biz.discuss.team

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.media.image.MultiImageBlock
import com.garnomex.commonbiz.feedcore.view.ImageInfo2
import com.garnomex.commonbiz.model.Team
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.BlockConverter
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockViewHolder
import com.bytedance.article.common.impression.ImpressionItem
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class TeamCardBlock : BlockDelegate<Team>() {
    /**
     * Each converter forwards the Team and a possibly null props object to a companion bind
     * function and uses the props that function returns.
     */
    val tagConverter = BlockConverter<Team, QuestionTagBlock.QuestionTagProps> { data, props -> bindSummary(data, props) }
    val bigPicConverter = BlockConverter<Team, MultiImageBlock.MultiImageProps> { data, props -> bindImage(data, props) }
    val coverBinder = BlockConverter<Team, MultiImageBlock.MultiImageProps> { data, props -> bindCover(data, props) }
    val titleBinder = BlockConverter<Team, DescriptionBlock.DescriptionData> { data, props -> bindTitle(data, props)}
    /**
     * Unlike the other converters, this one also passes the block itself, because bindAnswer needs
     * its context to resolve a color.
     */
    val unattendTitleBinder = BlockConverter<Team, DescriptionBlock.DescriptionData> { data, props -> bindAnswer(this,data, props)}

    /**
     * The impression item is built from the visibleRatio of FeedManager's primary style, read each
     * time an item is created.
     */
    override fun createImpressionItem(holder: BlockViewHolder<Team>, data: Team?): ImpressionItem {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(holder, data),
            this,
            changeQuickRedirect,
            false,
            4687
        )
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as ImpressionItem
        } else SimpleImpressionItem(
            FeedManager.getInstance().primaryStyle.visibleRatio
        )
    }

    override fun onViewAction(holder: BlockViewHolder<Team>, action: Action?): Boolean {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(holder, action),
            this,
            changeQuickRedirect,
            false,
            4688
        )
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        // The tap opens the user page only when the parent class does not handle the action.
        // Either way the method then returns true.
        if (!super.onViewAction(holder, action)) {
            // The first post supplies the item and user ids, and both become empty strings when
            // there are no posts. The group id always comes from the Team.
            var answerInfo: Team.AnswerInfo? = null
            if (CollectionUtils.notEmpty(holder.data?.posts)) {
                answerInfo = holder.data.posts[0]
            }
            val secondaryStyle = FeedManager.getInstance().secondaryStyle
            // The holder must implement ITrackHandler, since this cast is unchecked and throws
            // otherwise.
            secondaryStyle.openUserPageWithSource(context,"",holder as ITrackHandler,holder.data.gid,answerInfo?.itemId ?:"",answerInfo?.uid?: "")
        }
        return true
    }

    override fun onViewVisibilityChanged(
        holder: BlockViewHolder<Team>,
        isVisible: Boolean,
        isFullyVisible: Boolean
    ) {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(holder, (if (isVisible) 1 else 0).toByte(), (if (isFullyVisible) 1 else 0).toByte()),
            this,
            changeQuickRedirect,
            false,
            4694
        )
        if (patchProxyResult.isSupported) return

        super.onViewVisibilityChanged(holder, isVisible, isFullyVisible)
        // A holder without data is skipped after the parent's handling.
        val data = holder.data ?: return
        // Showing the card stamps the start time and logs impression. Hiding it logs
        // impression_staytime only if a start time was stamped; for example, shown at 10000 ms and
        // hidden at 13500 ms gives a stay_time of 3500.
        if (isVisible) {
            data.impressionStartTime = System.currentTimeMillis()
            EventLogger.log(holder, Event.create("impression"))
        } else if (data.impressionStartTime > 0L) {
            EventLogger.log(
                holder,
                Event.create("impression_staytime")
                    .addParams(
                        "stay_time",
                        System.currentTimeMillis() - data.impressionStartTime
                    )
            )
            // Clearing the stamp means a second hide without a new show logs nothing.
            data.impressionStartTime = 0L
        }
    }

    override fun handleViewTrackEvent(holder: BlockViewHolder<Team>, event: Event) {
        val patchProxyResult = PatchProxy.proxy(
            arrayOf(holder, event),
            this,
            changeQuickRedirect,
            false,
            4689
        )
        if (patchProxyResult.isSupported) return

        super.handleViewTrackEvent(holder, event)
        val data = holder.data ?: return
        // Only the first post feeds author_id and item_id, and both are added as null when there
        // are no posts.
        val answerInfo = if (CollectionUtils.notEmpty(data.posts)) data.posts[0] else null
        // The ganswer parameters are added only for a Team with a non-empty gid. The request-id
        // log object is attached to every event that reaches here with data.
        if (!TextUtils.isEmpty(data.getGid())) {
            event.addParams("item_type", "ganswer")
            event.addParams("group_ask_id", data.getGid())
            event.addParams("gask_author_id", data.getUid())
            event.addParams("author_id", answerInfo?.uid)
            event.addParams("card_type", "gask")
            event.addParams("item_id", answerInfo?.itemId)
        }
        event.addLogObj(LogPb.create().setRequestId(data.getRequestID()))
    }




    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * bindTitle compares this against the Team's type to choose the intro over the name.
         */
        @JvmField
        val BANNER_TYPE = "banner"
        private fun bindSummary(data: Team, props: QuestionTagBlock.QuestionTagProps?): QuestionTagBlock.QuestionTagProps {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf(data, props),
                null,
                changeQuickRedirect,
                true,
                4693
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as QuestionTagBlock.QuestionTagProps

            val props = props ?: QuestionTagBlock.QuestionTagProps()
            // The title falls back to empty when the tag list is null or empty, or when its first
            // entry or that entry's tag_name is null. Only the first tag is ever shown.
            props.title = ( if (data.getTags() == null || data.getTags().isEmpty() || data.getTags()[0] == null || data.getTags()[0].tag_name == null) "" else data.getTags()[0].tag_name)
            props.answerCount = data.getPostNum()
            return props
        }

        private fun bindImage(
            data: Team,
            props: MultiImageBlock.MultiImageProps?
        ): MultiImageBlock.MultiImageProps {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf(data, props),
                null,
                changeQuickRedirect,
                true,
                4690
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as MultiImageBlock.MultiImageProps

            val props = props ?: MultiImageBlock.MultiImageProps()
            // This is a single column holding one image from the Team's imgSrc, with 2.0 as
            // ImageInfo2's second argument. Clearing ratio, cover and title keeps a reused props
            // object from carrying them over.
            props.columns = 1
            props.cornerRadius = 1
            props.images = (listOf(ImageInfo2(
                    data.getImgSrc(),
                    2.0
                )))
            props.ratio = null
            props.cover = null
            props.title = null
            return props
        }

        private fun bindCover(
            data: Team,
            props: MultiImageBlock.MultiImageProps?
        ): MultiImageBlock.MultiImageProps {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf(data, props),
                null,
                changeQuickRedirect,
                true,
                4692
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as MultiImageBlock.MultiImageProps

            // The layout matches bindImage, but the image is the Team's cover and ImageInfo2 gets
            // a different fixed second argument.
            val props = props ?: MultiImageBlock.MultiImageProps()
            props.columns = 1
            props.cornerRadius = 1
            props.images = (listOf(ImageInfo2(
                    data.getCover(), 2.903225806451613
                )))
            props.ratio = null
            props.cover = null
            props.title = null
            return props
        }

        private fun bindTitle(
            data: Team,
            props: DescriptionBlock.DescriptionData?
        ): DescriptionBlock.DescriptionData {
            val patchProxyResult = PatchProxy.proxy(
                arrayOf(data, props),
                null,
                changeQuickRedirect,
                true,
                4695
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as DescriptionBlock.DescriptionData

            // Every text field not shown on this title line is blanked, and the title is held to
            // one line at size 17.
            val props = props ?: DescriptionBlock.DescriptionData()
            props.imageUrl = ""
            props.maxLines = 1
            props.intro = ""
            // banner cards show their intro as the title
            props.title = if (BANNER_TYPE == data.getType()) data.getIntro() else data.getName()
            props.uname = ""
            props.uid = ""
            props.textSize = 17.0f
            props.atUsers = null
            props.caption = null
            return props
        }

        private fun bindAnswer(
            block: TeamCardBlock,
            data: Team,
            props: DescriptionBlock.DescriptionData?
        ): DescriptionBlock.DescriptionData {
            var patchProxyResult = PatchProxy.proxy(
                arrayOf(
                    block,
                    data,
                    props
                ),
                null,
                changeQuickRedirect,
                true,
                4691
            )
            if (patchProxyResult.isSupported) return patchProxyResult.result as DescriptionBlock.DescriptionData

            // This fills a three-line text block from the first post: its cover, plain text and
            // uid. With no posts, the image and uid are null and the intro is empty, while the
            // title is always the Team's name.
            val props = props ?: DescriptionBlock.DescriptionData()
            val posts  = if (CollectionUtils.notEmpty(data.getPosts())) data.getPosts()[0] else null
            props.imageUrl = posts?.getCover()
            props.maxLines = 3
            props.intro = posts?.getPlain() ?: ""
            props.title = data.getName()
            props.uname = ""
            props.uid = posts?.getUid()
            // Only this binder sets textColor, so bindTitle leaves whatever color the props
            // already hold.
            props.textColor = ContextCompat.getColor(
                    block.getContext(),
                    R.color.D_DarkGray
                )
            props.textSize = 17.0f
            props.atUsers = null
            props.caption = null
            return props
        }
    }
}
