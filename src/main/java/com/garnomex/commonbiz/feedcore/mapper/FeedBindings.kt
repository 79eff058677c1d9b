/*
 * Turns a Feed model into the props objects that feed list blocks render, with one BlockConverter
 * per block kind. Each converter receives the feed and an optional existing props instance to
 * fill. Most reuse that instance and overwrite every field they own, so a recycled block keeps
 * nothing from a previous feed; some always allocate a fresh one. Several converters call convert
 * on a base converter first and then override fields, while applyDetailBasics and
 * applyDetailTextProps reset and fill the shared text fields. When a post has no text, the
 * description converters derive a type label and write it back into the feed's plain field, so the
 * Feed model is mutated as a side effect.
 */
package com.garnomex.commonbiz.feedcore.mapper

import android.text.SpannableString
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.time.BottomTimeBlock
import com.garnomex.commonbiz.feedcore.block.intro.AuthorIntroBlock
import com.garnomex.commonbiz.feedcore.block.intro.DescriptionBlock
import com.garnomex.commonbiz.feedcore.block.intro.TextIntroBlock
import com.garnomex.commonbiz.feedcore.block.discuss.DiscussContentBlock
import com.garnomex.commonbiz.feedcore.block.promote.SpecialStatusBlock
import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock
import com.garnomex.commonbiz.feedcore.block.header.HeaderBlock
import com.garnomex.commonbiz.feedcore.block.comictop.ComicTopBlock
import com.garnomex.commonbiz.feedcore.block.userpost.UserPostBlock
import com.garnomex.commonbiz.feedcore.block.interaction.ActionBottomProps
import com.garnomex.commonbiz.feedcore.block.interaction.CollectionBlock
import com.garnomex.commonbiz.feedcore.block.interaction.HotCommentBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SelectedCommentBlock
import com.garnomex.commonbiz.feedcore.block.interaction.SocialActionBlock
import com.garnomex.commonbiz.feedcore.block.media.article.ArticleBriefBlock
import com.garnomex.commonbiz.feedcore.block.media.gask.GaskBottomBlock
import com.garnomex.commonbiz.feedcore.block.media.gask.GaskContentBlock
import com.garnomex.commonbiz.feedcore.block.media.image.MultiImageBlock
import com.garnomex.commonbiz.feedcore.block.media.video.VideoProps
import com.garnomex.commonbiz.feedcore.view.ImageInfo2
import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.model.ClearMulti
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.model.feed.FeedAction
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.FeedSettings
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.video.settings.PlaybackSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.block.BlockConverter

/**
 * Stateless holder of converters; the only shared state is the hint span below plus the singletons
 * and settings it reads on each call.
 */
object FeedBindings {

    /**
     * Built once, when the object is first accessed, from the app context, and the same
     * SpannableString instance is handed to every description block whose caption is enabled.
     */
    private val writeAnswerHint = SpannableString(App.context().getString(R.string.feed_write_answer))

    //# DataBinding for Block
    val plainTextBinder = BlockConverter<Feed, DescriptionBlock.DescriptionData> { feedData, data ->
        val detail = feedData.getItem_detail()

        // A passed-in instance is reused, which is why applyDetailBasics clears every field before
        // filling it.
        val block = data ?: DescriptionBlock.DescriptionData()

        // Fills intro from detail.plain; the label fallback below runs only when that plain text
        // is empty.
        applyDetailBasics(detail, block)
        if (TextUtils.isEmpty(block.intro)) {
            // A note with no images is relabelled as a moment. For example, a reposted note with
            // an empty multi list yields the repost-moment string, and a non-repost note or moment
            // yields an empty label.
            var (type, isRepost) = detail.originalMediaType
            if (type == "note" &&
                    feedData.item_detail?.multi.isNullOrEmpty()) {
                type = "moment"
            }
            block.intro = getTypeLabel(type, isRepost)
            // Writes the derived label back into the feed, so a later bind of the same feed finds
            // non-empty plain text and skips the derivation.
            feedData.item_detail.plain = block.intro
        }
        // Read items are shown greyed, driven directly by the feed's isRead flag.
        block.grayed = feedData.isRead

        block
    }

    /**
     * Same result as plainTextBinder, but with author name and uid blanked so the original-post
     * view shows no author.
     */
    val originalPlainTextBinder = BlockConverter<Feed, DescriptionBlock.DescriptionData> { feedData, data ->
        val block = plainTextBinder.convert(feedData, data)
        block.uname = ""
        block.uid = ""
        block
    }

    /**
     * Reads text from the original item, but takes the media type from the outer item_detail's
     * originalMediaType and always asks for the non-repost label.
     */
    val originalRepostBinder = BlockConverter<Feed, DescriptionBlock.DescriptionData> { feedData, data ->
        val detail = feedData.getOriginalItemDetail()
        val block = data ?: DescriptionBlock.DescriptionData()

        applyDetailBasics(detail, block)
        if (TextUtils.isEmpty(block.intro)) {
            val (type, _) = feedData.item_detail.originalMediaType
            block.intro = getTypeLabel(type, false)
            feedData.originalItemDetail.plain = block.intro
        }
        // Clears the caption that applyDetailBasics may have set from the answer-hint setting.
        block.caption = null
        block
    }

    /**
     * Same as originalRepostBinder except that the empty-text fallback uses getPostTypeLabel. That
     * function gives notes and articles their own label and gives moments the generic one.
     */
    val originalNoteBinder = BlockConverter<Feed, DescriptionBlock.DescriptionData> { feedData, data ->
        val detail = feedData.getOriginalItemDetail()
        val block = data ?: DescriptionBlock.DescriptionData()

        applyDetailBasics(detail, block)
        if (TextUtils.isEmpty(block.intro)) {
            val (type, _) = feedData.item_detail.originalMediaType
            block.intro = getPostTypeLabel(type)
            feedData.originalItemDetail.plain = block.intro
        }
        block.caption = null
        block
    }

    /**
     * Author-intro variant of plainTextBinder: the same note-without-images-to-moment rule and
     * write-back, applied to the description field.
     */
    val textPropsBinder = BlockConverter<Feed, AuthorIntroBlock.AuthorIntroProps> { feed, data ->
        val block = data ?: AuthorIntroBlock.AuthorIntroProps()

        applyDetailTextProps(feed.item_detail, block)
        if (TextUtils.isEmpty(block.description)) {
            var (type, isRepost) = feed.item_detail.originalMediaType
            if (type == "note" &&
                    feed.item_detail?.multi.isNullOrEmpty()) {
                type = "moment"
            }
            block.description = getTypeLabel(type, isRepost)
            feed.item_detail.plain = block.description
        }

        // highlighted is set from isRead exactly as grayed is in the description converter.
        block.highlighted = feed.isRead
        block
    }

    /**
     * Runs textPropsBinder on the outer item first, then refills the text from the original item.
     * The outer label write-back therefore happens before the original's text replaces it.
     */
    val originalTextPropsBinder = BlockConverter<Feed, AuthorIntroBlock.AuthorIntroProps> { feed, data ->
        val block = textPropsBinder.convert(feed, data)
        applyDetailTextProps(feed.originalItemDetail, block)
        if (TextUtils.isEmpty(block.description)) {
            val (type, _) = feed.item_detail.originalMediaType
            block.description = getTypeLabel(type,false)
            feed.originalItemDetail.plain = block.description
        }

        block
    }

    /**
     * Like originalTextPropsBinder, but with the post-type label for empty text.
     */
    val originalPostTextPropsBinder = BlockConverter<Feed, AuthorIntroBlock.AuthorIntroProps> { feed, data ->
        val block = textPropsBinder.convert(feed, data)
        applyDetailTextProps(feed.originalItemDetail, block)
        if (TextUtils.isEmpty(block.description)) {
            val (type, _) = feed.item_detail.originalMediaType
            block.description = getPostTypeLabel(type)
            feed.originalItemDetail.plain = block.description
        }
        // This is the only binder that sets expandable.
        block.expandable = true

        block
    }

    /**
     * Resets the fields it owns, then fills them from detail. Fields such as imageUrl are only
     * reset here, so a reused block always ends with them empty.
     */
    private fun applyDetailBasics(detail: Feed.FeedDetail, data: DescriptionBlock.DescriptionData) {
        data.imageUrl = ""
        data.maxLines = 0
        data.intro = ""
        data.title = ""
        data.uname = ""
        data.uid = ""
        data.caption = null

        // The text colour depends on the current primary feed style: HardGray when it is
        // skippable, DarkGray otherwise.
        data.textColor = if (FeedManager.getInstance().primaryStyle.isSkippable) {
            ContextCompat.getColor(App.context(), R.color.D_HardGray)
        } else {
            ContextCompat.getColor(App.context(), R.color.D_DarkGray)
        }

        data.atUsers = detail.atUsers
        data.intro = detail.plain
        // Fixed presentation: 17f text size, clamped to 6 lines.
        data.textSize = 17.0f
        data.maxLines = 6

        // The caption shows the shared answer hint only when the remote FeedSettings value equals
        // 1; any other value clears it.
        data.caption = if (BcySettings.get(FeedSettings::class.java).shouldShowPublishGanswer == 1) writeAnswerHint else null
        // Title, author name and uid stay null when the group or author info is absent.
        data.title = detail.group?.name
        data.uname = detail.authorInfo?.name
        data.uid = detail.authorInfo?.uid
    }

    /**
     * Picks the description text, builds the mention target for the author and decides whether the
     * full-text toggle is shown.
     */
    private fun applyDetailTextProps(detail: Feed.FeedDetail, block: AuthorIntroBlock.AuthorIntroProps) {
        val type = detail.type
        block.description = ""
        block.atUsers = detail.atUsers
        block.atUser = null

        // Videos always use the title, even when it is empty. Other types prefer non-empty plain
        // text and otherwise fall back to summary.
        block.description = when {
            type == "video" -> { detail.title }
            !detail.plain.isNullOrEmpty() -> { detail.plain }
            else -> { detail.summary }
        }

        // A mention target is set only when both the author's name and uid are non-empty;
        // otherwise atUser stays null from the reset above.
        detail.authorInfo.let { authorInfo ->
            if (authorInfo != null && !authorInfo.name.isNullOrEmpty() && !authorInfo.uid.isNullOrEmpty()) {
                block.atUser = AtUser().apply {
                    uname = authorInfo.name
                    uid = authorInfo.uid
                }
            }
        }

        // The toggle appears only for notes whose plain text is wide. For example, a display width
        // of 300 gives 150, which is over 120.
        block.checkAllVisible = type == "note" && TextUtils2.getDisplayWidth(detail.plain) / 2 > 120
    }

    /**
     * Every count defaults to 0 and isLiked to false when item_detail is null.
     */
    val statsBinder = BlockConverter<Feed, SocialActionBlock.SocialActionData> { feedData, data ->
        val detail = feedData.item_detail

        (data ?: SocialActionBlock.SocialActionData()).apply {
            itemId = detail?.item_id
            itemType = detail?.type
            commentTotal = detail?.reply_count ?: 0
            shareTotal = detail?.share_count ?: 0
            // Reposts are added to shares. For example, 5 shares and 3 reposts show 8.
            shareTotal += detail?.repostCount ?: 0
            likeTotal = detail?.like_count ?: 0
            isLiked = detail?.isUser_liked ?: false
            tags = detail?.post_tags
        }

    }

    /**
     * Zeroes every field for blocks that must not show real stats, and leaves tags as they were on
     * a reused instance.
     */
    val emptyStatsBinder = BlockConverter<Feed, SocialActionBlock.SocialActionData> { feedData, data ->

        (data ?: SocialActionBlock.SocialActionData()).apply {
            itemId = ""
            itemType = ""
            commentTotal = 0
            shareTotal = 0
            likeTotal = 0
            isLiked = false
        }

    }

    /**
     * Shows only the first reply of item_detail.replies.
     */
    val commentBinder = BlockConverter<Feed, HotCommentBlock.HotCommentData> { feedData, data ->
        val detail = feedData.item_detail
        var comment: DetailComment? = null

        // The first reply is taken only when replies is non-null and the call on it returns false;
        // otherwise comment stays null.
        if (!com.bytedance.common.utility.collection.b.a(detail?.replies) && detail?.replies != null) {
            comment = detail!!.replies[0]
        }

        (data ?: HotCommentBlock.HotCommentData()).apply {
            if (comment != null) {
                workId = detail.item_id
                commentId = comment.id
                userName = comment.uname
                sourceId = comment.uid
                avatarUrl = comment.avatar
                rights = comment.rights
                content = comment.content
                picInfo = comment.trendCommentImage?.let {
                    ImageInfo2(it.path, it.ratio)
                }
                // like_count is narrowed to Int with toInt.
                likeCount = comment.like_count.toInt()
                liked = comment.isUser_liked
                // Hidden follows the item's comment-disabled flag and defaults to false when extra
                // properties are missing.
                hidden = detail.extraProperties?.itemCommentDisabled ?: false
            } else {
                // Without a comment every field is cleared, because a reused instance could still
                // hold another feed's comment.
                workId = ""
                commentId = ""
                userName = ""
                sourceId = ""
                avatarUrl = ""
                rights = null
                content = ""
                picInfo = null
                likeCount = 0
                liked = false
                hidden = false
            }
        }

    }

    val selectedCommentBinder = BlockConverter<Feed, SelectedCommentBlock.SelectedCommentProps> { data, props ->
        val block = props ?: SelectedCommentBlock.SelectedCommentProps()
        val detail = data.item_detail
        // text is null when item_detail is null.
        block.text = detail?.selectedComment

        block
    }

    val collectionBinder = BlockConverter<Feed, CollectionBlock.CollectionBlockProps> { feedData, data ->
        val detail = feedData.originalItemDetail
        val collection = detail.collection

        (data ?: CollectionBlock.CollectionBlockProps()).apply {
            collectionId = collection?.id
            title = collection?.title
            // uid falls back to the string "0" when the collection or its user is missing. id and
            // title stay null in that case.
            uid = collection?.user?.uid ?: "0"
        }
    }

    val actionBinder = BlockConverter<Feed, ActionBottomProps> { feed, data ->
        val result = data ?: ActionBottomProps()
        // Only the first action in feedActionList is used; when the list is null, every field
        // below becomes null.
        val action: FeedAction? = feed.feedActionList?.safeGet(0)

        result.text = action?.text
        result.schemeUrl = action?.schema
        result.textColor = action?.uiTextColor
        result.backgroundColor = action?.uiBackgroundColor
        result.leftIconUrl = action?.uiLeftIcon
        result.rightIconUrl = action?.uiRightIcon

        result
    }

    /**
     * The brief reads the original item, not the outer repost wrapper.
     */
    val mediaListBinder = BlockConverter<Feed, ArticleBriefBlock.ArticleBriefProps> { feedData, data ->
        val detail = feedData.originalItemDetail

        (data ?: ArticleBriefBlock.ArticleBriefProps()).apply {
            title = detail.title
            content = detail.content
            // Uses the multi images when the list is non-empty. Otherwise it uses the cover as a
            // single image with a fixed ratio of 1.766, or null when the cover is empty.
            images = detail.multi?.takeIf { it.isNotEmpty() }?.let {
                it.map { multi ->
                    ImageInfo2(multi.path, multi.ratio)
                }
            } ?: detail?.cover.let {
                if (it.isNullOrEmpty()) null else listOf(ImageInfo2(it, 1.766))
            }
            // Reached with images still null only when multi is null or empty and the cover is
            // empty. An empty multi list then gives an empty list, and a null multi keeps null.
            images = images ?: detail?.multi?.map { multi ->
                ImageInfo2(multi.path, multi.ratio)
            }

            isDimmed = feedData.isRead
        }
    }

    /**
     * Derives the grid layout from the original item's type, grid style and image count, then
     * builds image infos whose ratio depends on that layout.
     */
    val imageGridBinder = BlockConverter<Feed, MultiImageBlock.MultiImageProps> { feedData, data ->
        val detail = feedData.originalItemDetail
        val block = data ?: MultiImageBlock.MultiImageProps()
        val type = detail?.type
        val picNum = detail.pic_num
        val gridStyle = detail.gridStyle
        val size = detail?.multi?.size ?: 0

        // cornerRadius receives the declared pic_num when positive, otherwise the actual multi
        // size.
        block.cornerRadius = if (picNum > 0) picNum else size


        // Order decides: answers always get 7, an explicit gridStyle wins next, and only then does
        // the image count decide. For example, no style and 4 images give 3, and no images give 0.
        block.columns = when {
            type == "ganswer" -> 7
            gridStyle == "tiled" -> 6
            gridStyle == "1" -> 1
            gridStyle == "2" -> 2
            gridStyle == "3" -> 3
            gridStyle == "4" -> 4
            gridStyle == "5" -> 5
            size >= 3 -> 3
            size == 2 -> 2
            size == 1 -> 1
            else -> 0
        }

        block.images = detail?.multi?.map {
            // An image's own positive displayRatio wins. The raw ratio is used only in the tiled
            // layout (6), and anything else passes 0.0.
            ImageInfo2(it.path, when {
                it.displayRatio > 0 -> {
                    it.displayRatio
                }
                block.columns == 6 && it.ratio > 0 -> {
                    it.ratio
                }
                else -> {
                    0.0
                }
            }).apply {
                displayWidth = it.displayWidth
                displayHeight = it.displayHeight
                displayOffset = it.displayWidthPercent
            }
        }

        block.ratio = null

        // Cover comes from imageTag, with its float w and h truncated to Int; it is null without a
        // tag.
        block.cover = detail.imageTag?.let {
            ImageInfo2(it.path, it.ratio).apply {
                displayWidth = it.w.toInt()
                displayHeight = it.h.toInt()
            }
        }

        // Title is reset before the checks, so only comic cards or a single long image end with a
        // badge text.
        block.title = null

        if (detail?.getType() == "comic_card") {
            block.title = "漫画"
        } else if (block.columns == 1) {
            val safeGet = detail?.multi?.safeGet(0)
            // For single-column grids the badge is set only when the first image's imgShape equals
            // ClearMulti.IMAGE_SHAPE_LONG.
            if (safeGet?.imgShape == ClearMulti.IMAGE_SHAPE_LONG) {
                block.title = "长图"
            }
        }

        block
    }

    val videoBinder = BlockConverter<Feed, VideoProps> { feedData, data ->
        val feedDetail = feedData.originalItemDetail
        val block = data ?: VideoProps()

        // Identifiers fall back to empty strings, while cover, duration and view count may stay
        // null.
        block.itemId = feedDetail?.item_id ?: ""
        block.type = feedDetail?.type ?: ""
        block.vid = feedDetail?.video_info?.vid ?: ""
        block.cover = feedDetail?.cover
        block.duration = feedDetail?.video_info?.duration
        block.viewCount = feedDetail?.view_count

        // An empty view count falls back to the video's own play count.
        if (TextUtils.isEmpty(block.viewCount)) {
            block.viewCount = feedDetail?.video_info?.videoPlayCount
        }

        // The danmaku total is text only when danmaku display is on; otherwise it is an empty
        // string.
        block.danmakuTotal = if (feedDetail?.video_info?.isDanmakuShow == true) {
            feedDetail.video_info.danmakuTotal.toString()
        } else {
            ""
        }

        block.danmakuPost = feedDetail?.video_info?.isDanmakuPost ?: false
        block.danmakuShow = feedDetail?.video_info?.isDanmakuShow ?: false
        block.height = feedDetail?.video_info?.videoHeight ?: 0
        block.width = feedDetail?.video_info?.videoWidth ?: 0
        val videoCover = feedDetail?.imageList?.safeGet(0)
        // Ratio comes from the first image in imageList and is 0F when there is none.
        block.ratio = if (videoCover == null) 0F else videoCover.ratio.toFloat()

        // When PlaybackSettings accepts the ratio, the first image's path replaces the cover. The
        // existing cover is kept if that image is missing.
        if (PlaybackSettings.isCompactRatio(block.ratio)) {
            block.cover = videoCover?.path ?: block.cover
        }

        block.liked = feedDetail?.isUser_liked ?: false
        block.likeCount = (feedDetail?.like_count ?: 0).toLong()
        block.tags = feedDetail?.post_tags

        return@BlockConverter block
    }

    /**
     * Ignores the passed list and returns a new one on each call.
     */
    val tagBinder = BlockConverter<Feed, List<TagDetail>> { feedData, data ->
        val feedDetail = feedData.originalItemDetail
        val list = ArrayList<TagDetail>()

        // A meta tag is built only when the primary style's minVisibleWidth is 1 or 2.
        if (FeedManager.getInstance().primaryStyle.minVisibleWidth == 1 || FeedManager.getInstance().primaryStyle.minVisibleWidth == 2) {
            feedDetail?.getMetaInfos()?.let {
                if (!com.bytedance.common.utility.collection.b.a(it)) {
                    val detail = TagDetail()
                    detail.isMetaTag = true
                    detail.metaInfos = it
                    // The meta tag takes its name from the first meta info's description and is
                    // added only when that name is non-empty.
                    if (!TextUtils.isEmpty(it[0]?.description)) {
                        detail.tag_name = it[0]?.description
                    }
                    if (!TextUtils.isEmpty(detail.tag_name)) {
                        // Inserted at index 0 so the meta tag comes before the post tags appended
                        // below.
                        list.add(0, detail)
                    }
                }

            }
        }

        // Post tags are appended only when the call on them returns false.
        if (!com.bytedance.common.utility.collection.b.a(feedDetail?.getPost_tags())) {
            feedDetail?.post_tags?.let {
                list.addAll(it)
            }
        }
        return@BlockConverter list
    }

    /**
     * Feeds the author header from item_detail.
     */
    val authorBinder = BlockConverter<Feed, BaseHeaderBlock.HeaderData> { feedData, data ->
        val detail = feedData.item_detail
        val author = detail?.authorInfo

        val block = data ?: BaseHeaderBlock.HeaderData()
        block.avatarUrl = author?.avatarUrl
        block.rights = author?.rights
        block.metaInfos = feedData.item_detail?.getMetaInfos()
        block.feedId = author?.uid
        block.title = author?.name
        // extra holds the relative creation time; the reply and post converters below extend or
        // replace it.
        block.extra = DateUtil.formatRelativeTime(feedData.item_detail?.ctime)
        block.avatarVip = author?.isValued ?: false

        // A missing or empty follow state is treated as "stranger".
        if (!TextUtils.isEmpty(feedData.item_detail?.followState)) {
            block.followState = feedData.item_detail.followState
        } else {
            block.followState = "stranger"
        }

        // hidden is true when the logged-in uid equals the author's uid.
        block.hidden = SessionManager.getInstance().userSession.uid == block.feedId

        block
    }

    /**
     * Builds on authorBinder and replaces extra with the time of the latest activity.
     */
    val replyTimeBinder = BlockConverter<Feed, BaseHeaderBlock.HeaderData> { feedData, data ->
        val baseData = authorBinder.convert(feedData, data)

        baseData.showMeta = feedData.hasNewReply
        // Without a reply time the text is the creation time plus the post suffix. When the reply
        // time equals the creation time it uses the post suffix too; otherwise it uses the
        // someone-replied suffix.
        baseData.extra = if (feedData.item_detail?.latestReplyTime.isNullOrEmpty()) {
            DateUtil.formatRelativeTime(feedData.item_detail?.ctime) + App.context().getString(R.string.feed_core_post)
        } else {
            DateUtil.formatRelativeTime(feedData.item_detail?.latestReplyTime) + if (TextUtils.equals(feedData.item_detail?.ctime, feedData.item_detail?.latestReplyTime)) {
                App.context().getString(R.string.feed_core_post)
            } else {
                App.context().getString(R.string.feed_core_someone_replied)
            }
        }
        baseData
    }

    /**
     * Appends the post suffix to authorBinder's relative creation time.
     */
    val postSuffixBinder = BlockConverter<Feed, BaseHeaderBlock.HeaderData> { feedData, data ->
        val baseData = authorBinder.convert(feedData, data)

        baseData.extra = baseData.extra + App.context().getString(R.string.feed_core_post)
        baseData
    }

    val workFlagsBinder = BlockConverter<Feed, UserPostBlock.UserPostProps> { feedData, data ->
        val detail = feedData.item_detail

        // Always allocates fresh props and ignores the passed instance.
        val block = UserPostBlock.UserPostProps()
        block.top = feedData.isTopWork
        // Settings are shown only on the current user's own works, and management is offered for
        // everything except reposts.
        block.showSettings = detail.uid == SessionManager.getInstance().userSession.uid
        block.canManage = detail.type != "repost"
        block.highRisk = detail.isHighRisk
        block.avatarUrl = detail.authorInfo.avatarUrl
        block.userName = detail.authorInfo.name
        // A positive timingTime whose time has not yet passed marks a scheduled post. It shows the
        // formatted scheduled date instead of the relative creation time.
        block.timing = detail.timingTime > 0 && !detail.afterTimingTime
        block.dateText = if (block.timing) {
            DateUtil.formatDate(detail.timingTime)
        } else {
            DateUtil.formatRelativeTime(detail.ctime)
        }
        block
    }

    val visibilityBinder = BlockConverter<Feed, SpecialStatusBlock.StatusProps> { feedData, data ->
        val block = data ?: SpecialStatusBlock.StatusProps()
        // Only viewStatus 3 shows the self-visible text; any other status yields an empty string.
        block.setText(if (feedData.item_detail.viewStatus == 3) {
            App.context().getString(R.string.feed_core_self_visible)
        } else {
            ""
        })
        block
    }

    val recommendBinder = BlockConverter<Feed, HeaderBlock.HeaderData> { feedData, data ->
        val recommendDetail = feedData.recommend_detail
        val block = data ?: HeaderBlock.HeaderData()

        // Any follow_state other than "unfollow", including null, counts as followed.
        block.followed = recommendDetail.follow_state != "unfollow"
        block.cardType = recommendDetail.type
        block.itemId = recommendDetail.tag_id
        block.title = recommendDetail.tag_name
        block.imageUrl = recommendDetail.cover
        // The type tag is shown only for events that have not ended.
        block.showTypeTag = recommendDetail.type == "event" && !recommendDetail.isEvent_end
        block.eventId = recommendDetail.event_id

        block
    }

    /**
     * Returns the recommend words directly, or null when there is no recommend detail.
     */
    val recommendWordsBinder = BlockConverter<Feed, String> { feedData, data ->
        val recommendDetail = feedData.getRecommend_detail()
        recommendDetail?.recommend_words
    }

    /**
     * Fills the top header from the original item's icon, title and recommendReason.
     */
    val originalHeaderBinder = BlockConverter<Feed, ComicTopBlock.ComicTopProps> { feedData, data ->
        val block = data ?: ComicTopBlock.ComicTopProps()
        val detail = feedData.originalItemDetail

        block.imageUrl = detail?.icon
        block.title = detail?.title
        block.hint = detail?.recommendReason
        block

    }

    val originalTextBinder = BlockConverter<Feed, TextIntroBlock.TextIntroProps> { feedData, data ->
        val block = data ?: TextIntroBlock.TextIntroProps()
        val detail = feedData.originalItemDetail
        // Plain text falls back to an empty string.
        block.text = detail?.plain ?: ""

        block
    }

    /**
     * Returns the original item's visible-status message, which may be null.
     */
    val visibleStatusBinder = BlockConverter<Feed, String> { feedData, data ->
        val detail = feedData.getOriginalItemDetail()
        detail?.visibleStatusMessage
    }

    // DataBinding for GroupFeed Blocks

    val groupAuthorBinder = BlockConverter<Feed, UserPostBlock.UserPostProps> { feedData, data ->
        val groupDetail = feedData.groupDetail
        // Always allocates fresh props; group posts can never be managed.
        val block = UserPostBlock.UserPostProps()

        block.top = feedData.isTopWork
        block.avatarUrl = groupDetail.avatar
        block.userName = groupDetail.uname
        // Compares the group uid, converted to a string, with the session uid.
        block.showSettings = groupDetail.uid.toString() == SessionManager.getInstance().getUserSession().getUid()
        block.dateText = DateUtil.formatRelativeTime(groupDetail.cTime.toString())
        block.canManage = false

        return@BlockConverter block
    }

    /**
     * Ignores the feed entirely and always returns a new block with the fixed ask-a-question
     * prompt.
     */
    val askPromptBinder = BlockConverter<Feed, AuthorIntroBlock.AuthorIntroProps> { feedData, data ->
        val block = AuthorIntroBlock.AuthorIntroProps()

        block.description = App.context().getString(R.string.feed_core_ask_a_question)

        return@BlockConverter block
    }

    /**
     * Copies the group's name, intro and images unchanged into the passed or new props.
     */
    val groupInfoBinder = BlockConverter<Feed, GaskContentBlock.Props> { feedData, data ->
        val block = data ?: GaskContentBlock.Props()

        block.title = feedData.groupDetail.name
        block.content = feedData.groupDetail.intro
        block.images = feedData.groupDetail.multi

        return@BlockConverter block
    }

    val groupTagsBinder = BlockConverter<Feed, GaskBottomBlock.Props> { feedData, data ->
        val block = data ?: GaskBottomBlock.Props()

        // Tags are passed through from groupDetail unchanged.
        block.tags = feedData.groupDetail.tags

        return@BlockConverter block
    }

    val groupAuthorInfoBinder = BlockConverter<Feed, BaseHeaderBlock.HeaderData> { feedData, data ->
        val block = BaseHeaderBlock.HeaderData()
        val groupDetail = feedData.groupDetail

        block.avatarUrl = groupDetail?.avatar
        // A null groupDetail makes the uid string the text "null", because Kotlin's toString on a
        // null value returns "null".
        block.feedId = groupDetail?.uid.toString()
        block.title = groupDetail?.uname
        block.hidden =SessionManager.getInstance().userSession.uid == block.feedId

        return@BlockConverter block
    }

    val answerSummaryBinder = BlockConverter<Feed, BottomTimeBlock.BottomTimeProps> { feedData, data ->

        val block = BottomTimeBlock.BottomTimeProps()

        // Resolves the displayed time through a fallback chain.
        var time: String? = null

        feedData.groupDetail?.let {
            it.answerList?.safeGet(0)?.let {
                time = it.ctime
            }
        }

        // Takes the first answer's ctime, then the group's cTime, then "0". For example, a group
        // with no answers and a cTime of 100 shows "100".
        time = time ?: feedData.groupDetail?.cTime?.toString() ?: "0"

        block.time = time

        block
    }


    /**
     * Summarises the group through its first answer only; answerCount falls back to 0 without a
     * group.
     */
    val answerGroupBinder = BlockConverter<Feed, DiscussContentBlock.DiscussContentProps> { feedData, data ->

        val block = DiscussContentBlock.DiscussContentProps()
        val group = feedData.groupDetail
        val answer = group?.answerList?.safeGet(0)

        block.answerCount = group?.postNum ?: 0
        block.content = answer?.plain
        block.title = group?.name
        block.label = answer?.uname
        block.imageUrl = answer?.cover

        block
    }

    // Plain note, moment and article posts get no label; reposts always get one.
    @JvmStatic
    fun getTypeLabel(type: String?, isRepost: Boolean): String {
        // Repost checks come first, so a reposted video gets the repost-video label rather than
        // the post-video one. A null or unknown type falls through to the generic repost or post
        // label.
        val application = App.context()

        return when {
            isRepost && type == "note" -> application.getString(R.string.feed_repost_picture)
            isRepost && type == "article" -> application.getString(R.string.feed_repost_article)
            isRepost && type == "video" -> application.getString(R.string.feed_repost_video)
            isRepost && type == "ganswer" -> application.getString(R.string.feed_repost_answer)
            isRepost && type == "moment" -> application.getString(R.string.feed_repost_moment)
            isRepost -> application.getString(R.string.feed_repost_content)
            type == "note" -> ""
            type == "moment" -> ""
            type == "article" -> ""
            type == "video" -> application.getString(R.string.feed_post_video)
            type == "ganswer" -> application.getString(R.string.feed_post_answer)
            else -> application.getString(R.string.feed_post_content)
        }
    }

    // Label for an original post by its media type; unknown types get the generic label.
    @JvmStatic
    fun getPostTypeLabel(type: String?): String {
        val application = App.context()

        // Unlike getTypeLabel, this never returns an empty label, and "moment" gets the generic
        // post label.
        return when {
            type == "note" -> application.getString(R.string.feed_post_picture)
            type == "article" -> application.getString(R.string.feed_post_article)
            type == "ganswer" -> application.getString(R.string.feed_post_answer)
            type == "video" -> application.getString(R.string.feed_post_video)
            else -> application.getString(R.string.feed_post_content)
        }

    }
}
