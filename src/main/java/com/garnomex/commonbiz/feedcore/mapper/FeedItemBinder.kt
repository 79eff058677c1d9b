/*
 * Maps a Feed's item_detail into props for staggered-grid blocks (image, text, video cover,
 * hashtags, collection, author and like), and into plain strings. Each public BlockConverter
 * forwards to a private binder. The binder returns PatchProxy's result when supported, otherwise
 * fills the caller's props or a new instance. isVisualPost picks between two spacing sets for the
 * tags, collection and author blocks. stripHtmlWhitespace turns HTML content into unbroken text
 * for the text props. Spacings are dp values turned into pixels with the density read from
 * App.context() on every call.
 */
package com.garnomex.commonbiz.feedcore.mapper

import android.text.Html
import com.garnomex.commonbiz.feedcore.block.interaction.StaggeredCollectionBlock
import com.garnomex.commonbiz.feedcore.block.interaction.StaggeredHashtagBlock
import com.garnomex.commonbiz.feedcore.block.interaction.StaggeredLikeBlock
import com.garnomex.commonbiz.feedcore.block.media.article.StaggeredTextBlock
import com.garnomex.commonbiz.feedcore.block.media.image.StaggeredImageBlock
import com.garnomex.commonbiz.feedcore.block.media.video.VideoCoverBlock
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.BlockConverter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object FeedItemBinder {

    // Hotfix redirect hook
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    val mediaImageBinder = BlockConverter<Feed, StaggeredImageBlock.StaggeredImageProps>
    { feed, props -> bindImage(feed, props) }

    /**
     * bindAuthor does not touch author data. It writes the stripped post content into title and
     * empties content.
     */
    val mediaTextBinder = BlockConverter<Feed, StaggeredTextBlock.Props>
    { feed, props -> bindAuthor(feed, props) }

    val mediaTextTitleBinder = BlockConverter<Feed, StaggeredTextBlock.Props>
    { feed, props -> bindTextTitle(feed, props) }

    val mediaTextGroupBinder = BlockConverter<Feed, StaggeredTextBlock.Props>
    { feed, props -> bindTextGroup(feed, props) }

    val mediaVideoBinder = BlockConverter<Feed, VideoCoverBlock.CoverProps>
    { feed, props -> bindVideo(feed, props) }

    val tagsBinder = BlockConverter<Feed, StaggeredHashtagBlock.StaggeredHashtagProps>
    { feed, props -> bindTags(feed, props) }

    val collectionBinder = BlockConverter<Feed, StaggeredCollectionBlock.StaggeredCollectionProps>
    { feed, props -> bindCollection(feed, props) }

    /**
     * The three String providers ignore the incoming text argument and compute their result only
     * from the feed.
     */
    val plainTextProvider = BlockConverter<Feed, String>
    { feed, text -> extractPlain(feed, text) }

    val titleProvider = BlockConverter<Feed, String>
    { feed, text -> extractTitle(feed, text) }

    val groupNameProvider = BlockConverter<Feed, String>
    { feed, text -> extractGroupName(feed, text) }

    val authorBinder = BlockConverter<Feed, StaggeredLikeBlock.LikeProps>
    { feed, props -> bindAuthorInfo(feed, props) }


    @JvmStatic
    private fun bindImage(feed: Feed, props: StaggeredImageBlock.StaggeredImageProps?)
            : StaggeredImageBlock.StaggeredImageProps {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19129)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredImageBlock.StaggeredImageProps
        }

        val detail = feed.item_detail
        val imageProps = props ?: StaggeredImageBlock.StaggeredImageProps()
        imageProps.apply {
            // Only the first entry of multi is read. When multi is null or empty, url and
            // aspectRatio keep whatever a reused props already held.
            detail.multi?.firstOrNull()?.let {
                url = it.path
                aspectRatio = it.displayRatio.toFloat()
            }
        }
        return imageProps
    }

    @JvmStatic
    private fun bindAuthor(feed: Feed, props: StaggeredTextBlock.Props?)
            : StaggeredTextBlock.Props {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19134)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredTextBlock.Props
        }

        val detail = feed.item_detail
        val textProps = props ?: StaggeredTextBlock.Props()
        textProps.apply {
            title = stripHtmlWhitespace(detail.content)
            // content is cleared explicitly so a reused props does not keep text from an earlier
            // feed.
            content = ""
        }
        return textProps
    }

    @JvmStatic
    private fun bindTextTitle(feed: Feed, props: StaggeredTextBlock.Props?)
            : StaggeredTextBlock.Props {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19135)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredTextBlock.Props
        }

        val detail = feed.item_detail
        val textProps = props ?: StaggeredTextBlock.Props()
        textProps.apply {
            title = detail.title
            content = stripHtmlWhitespace(detail.content)
            // When the stripped content is blank but the post has at least one image, a fixed
            // placeholder string is shown. For example, content "<p> </p>" strips to "" and, with
            // one entry in multi, becomes the placeholder.
            if (content.isNullOrBlank() && detail.multi.isNotEmpty()) {
                content = "[图片]"
            }
        }
        return textProps
    }

    @JvmStatic
    private fun bindTextGroup(feed: Feed, props: StaggeredTextBlock.Props?)
            : StaggeredTextBlock.Props {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19137)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredTextBlock.Props
        }

        val detail = feed.item_detail
        val textProps = props ?: StaggeredTextBlock.Props()
        textProps.apply {
            // A post with no group gives a null title; content comes from the plain field, not
            // from content.
            title = detail.group?.name
            content = stripHtmlWhitespace(detail.plain)
        }
        return textProps
    }

    @JvmStatic
    private fun bindVideo(feed: Feed, props: VideoCoverBlock.CoverProps?)
            : VideoCoverBlock.CoverProps {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19130)
        if (proxyResult.isSupported) {
            return proxyResult.result as VideoCoverBlock.CoverProps
        }

        val detail = feed.item_detail
        val coverProps = props ?: VideoCoverBlock.CoverProps()
        coverProps.apply {
            // This matches bindImage except that detail itself is null-checked; nothing is changed
            // when there is no first media entry.
            detail?.multi?.firstOrNull()?.let {
                aspectRatio = it.displayRatio.toFloat()
                url = it.path
            }
        }
        return coverProps
    }

    @JvmStatic
    private fun bindTags(feed: Feed, props: StaggeredHashtagBlock.StaggeredHashtagProps?)
            : StaggeredHashtagBlock.StaggeredHashtagProps {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19132)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredHashtagBlock.StaggeredHashtagProps
        }

        val detail = feed.item_detail
        val tagsProps = props ?: StaggeredHashtagBlock.StaggeredHashtagProps()
        tagsProps.apply {
            // At most two tags are kept: a list of five yields its first two, and a list of one
            // yields that one.
            tags = feed.item_detail.post_tags.take(2)

            // Visual posts get 10dp sides and 4dp top, others 12dp and 6dp. Adding 0.5 before
            // toInt rounds to the nearest pixel: at density 2.0, 10*2+0.5 = 20.5 gives 20 px.
            if (isVisualPost(detail)) {
                horizontalPadding = (10f * App.context().resources.displayMetrics.density + 0.5f).toInt()
                topPadding = (4f * App.context().resources.displayMetrics.density + 0.5f).toInt()
            } else {
                horizontalPadding = (12f * App.context().resources.displayMetrics.density + 0.5f).toInt()
                topPadding = (6f * App.context().resources.displayMetrics.density + 0.5f).toInt()
            }
        }
        return tagsProps
    }

    @JvmStatic
    private fun bindCollection(feed: Feed, props: StaggeredCollectionBlock.StaggeredCollectionProps?)
            : StaggeredCollectionBlock.StaggeredCollectionProps {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19128)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredCollectionBlock.StaggeredCollectionProps
        }

        val detail = feed.item_detail
        val collectionProps = props ?: StaggeredCollectionBlock.StaggeredCollectionProps()

        collectionProps.apply {
            collection = detail.collection
            // These are the same horizontal values as the tags block, so both blocks stay aligned
            // for the same post.
            horizontalPadding = if (isVisualPost(detail)) {
                (10f * App.context().resources.displayMetrics.density + 0.5f).toInt()
            } else {
                (12f * App.context().resources.displayMetrics.density + 0.5f).toInt()
            }
        }

        return collectionProps
    }

    @JvmStatic
    private fun extractPlain(feed: Feed, text: String?): String {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, text), null, quickRedirect, true, 19136)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }

        // Unlike bindTextGroup, this returns the stripped plain text alone, with all whitespace
        // removed.
        return stripHtmlWhitespace(feed.item_detail.plain)
    }

    @JvmStatic
    private fun extractTitle(feed: Feed, text: String?): String? {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, text), null, quickRedirect, true, 19133)
        if (proxyResult.isSupported) {
            return proxyResult.result as String?
        }

        return feed.item_detail.title
    }

    @JvmStatic
    private fun extractGroupName(feed: Feed, text: String?): String? {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, text), null, quickRedirect, true, 19138)
        if (proxyResult.isSupported) {
            return proxyResult.result as String?
        }

        return feed.item_detail.group?.name
    }

    @JvmStatic
    private fun bindAuthorInfo(feed: Feed, props: StaggeredLikeBlock.LikeProps?)
            : StaggeredLikeBlock.LikeProps {
        val proxyResult = PatchProxy.proxy(
                arrayOf(feed, props), null, quickRedirect, true, 19140)
        if (proxyResult.isSupported) {
            return proxyResult.result as StaggeredLikeBlock.LikeProps
        }

        val detail = feed.item_detail
        val authorInfo = detail.authorInfo
        val likeProps = props ?: StaggeredLikeBlock.LikeProps()

        likeProps.apply {
            avatarUrl = authorInfo.avatarUrl
            authorName = authorInfo.name
            // The like count and liked state come from the post, while avatar and name come from
            // its authorInfo. trackSource and trackExtra carry the item id and post type.
            likeCount = detail.like_count
            liked = detail.isUser_liked
            trackSource = detail.item_id
            trackExtra = detail.type
            tags = detail.post_tags

            // The start margin is 11dp for visual posts and 13dp otherwise. At density 1.5,
            // 13*1.5+0.5 = 20.0 gives 20 px.
            marginStart = if (isVisualPost(detail)) {
                (11f * App.context().resources.displayMetrics.density + 0.5f).toInt()
            } else {
                (13f * App.context().resources.displayMetrics.density + 0.5f).toInt()
            }
        }
        return likeProps
    }

    /**
     * Public so other code can reuse the same visual test. Videos are always visual and articles
     * never. Notes and ganswer posts are visual only with at least one entry in multi, and every
     * other type is not. For example, a note with 0 images gives false.
     */
    fun isVisualPost(itemDetail: Feed.FeedDetail): Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(itemDetail), this, quickRedirect, false, 19139)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        val type = itemDetail.type
        // A null multi counts as zero images.
        val imageSize = itemDetail.multi?.size ?: 0
        return when {
            type == "video" -> true
            type == "article" -> false
            type == "note" || type == "ganswer" -> imageSize > 0
            else -> false
        }
    }

    /**
     * Html.fromHtml renders the markup to text, and the regex then removes every whitespace
     * character, including the spaces between words. For example, "<b>Hi</b> there\n" becomes
     * "Hithere".
     */
    private fun stripHtmlWhitespace(rawString: String): String {
        val proxyResult = PatchProxy.proxy(
                arrayOf(rawString), this, quickRedirect, false, 19131)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }

        return "[\\s]"
                .toRegex()
                .replace(Html.fromHtml(rawString), "")
    }
}
