/*
 * Shows up to three of a user's works, each slot drawn as a picture cover, a video cover with an
 * icon, or a text card, and opens the work's detail page on tap. The layout is inflated
 * asynchronously, and onViewCreated then caches the views of the three slots. Until that has run
 * every view field is null and binding changes nothing. renderProps reads the first three feeds of
 * the props and passes each one, with its slot's views, to bindFeed. bindFeed sets visibilities by
 * item_detail.type and wires the click to openDetail.
 */
package com.garnomex.biz.feed.main.card.userinfo

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.block.Block

class SingleUserWorkBlock : Block<SingleWorkProps>() {

    private var rootView: View? = null

    /**
     * Each slot, numbered 1 to 3, has a cover, an article layout, a title, a content text and a
     * video icon; these fields stay null until onViewCreated fills them.
     */
    private var cover1: BcyImageView? = null
    private var cover2: BcyImageView? = null
    private var cover3: BcyImageView? = null
    private var articleLayout1: View? = null
    private var articleLayout2: View? = null
    private var articleLayout3: View? = null
    private var title1: TextView? = null
    private var title2: TextView? = null
    private var title3: TextView? = null
    private var content1: TextView? = null
    private var content2: TextView? = null
    private var content3: TextView? = null
    private var videoIcon1: View? = null
    private var videoIcon2: View? = null
    private var videoIcon3: View? = null

    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        // The block itself is passed as AsyncLayoutInflater's finish listener, so the view arrives
        // later rather than from this call.
        asyncLayoutInflater.inflate(R.layout.block_single_user_work, parent, this)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        rootView = view
        cover1 = view.findViewById(R.id.single_work_cover_1)
        cover2 = view.findViewById(R.id.single_work_cover_2)
        cover3 = view.findViewById(R.id.single_work_cover_3)
        articleLayout1 = view.findViewById(R.id.single_work_article_layout1)
        articleLayout2 = view.findViewById(R.id.single_work_article_layout2)
        articleLayout3 = view.findViewById(R.id.single_work_article_layout3)
        title1 = view.findViewById(R.id.single_work_title1)
        title2 = view.findViewById(R.id.single_work_title2)
        title3 = view.findViewById(R.id.single_work_title3)
        content1 = view.findViewById(R.id.single_work_content1)
        content2 = view.findViewById(R.id.single_work_content2)
        content3 = view.findViewById(R.id.single_work_content3)
        videoIcon1 = view.findViewById(R.id.single_video_icon1)
        videoIcon2 = view.findViewById(R.id.single_video_icon2)
        videoIcon3 = view.findViewById(R.id.single_video_icon3)
    }

    override fun renderProps(props: SingleWorkProps) {
        // A null feeds list gives null for all three slots, and bindFeed then hides every slot.
        val feed = props.feeds?.safeGet(0)
        val feed2 = props.feeds?.safeGet(1)
        val feed3 = props.feeds?.safeGet(2)
        bindFeed(feed, cover1, articleLayout1, title1, content1, videoIcon1)
        bindFeed(feed2, cover2, articleLayout2, title2, content2, videoIcon2)
        bindFeed(feed3, cover3, articleLayout3, title3, content3, videoIcon3)
    }

    private fun bindFeed(feed: Feed?, cover: BcyImageView?, articleLayout: View?, title: TextView?, content: TextView?, videoIcon: View?) {
        val detail = feed?.item_detail
        // The when picks the view that takes taps: the cover for video and note, the article
        // layout for article, and none otherwise. INVISIBLE rather than GONE keeps each hidden
        // view's space in the layout.
        val clickView = when (detail?.type) {
            "video" -> {
                cover?.visibility = View.VISIBLE
                articleLayout?.visibility = View.INVISIBLE
                title?.visibility = View.INVISIBLE
                content?.visibility = View.INVISIBLE
                videoIcon?.visibility = View.VISIBLE
                XImageLoader.getInstance().displayImage(detail?.cover, cover)
                cover
            }
            "article" -> {
                cover?.visibility = View.INVISIBLE
                articleLayout?.visibility = View.VISIBLE
                title?.visibility = View.VISIBLE
                content?.visibility = View.VISIBLE
                videoIcon?.visibility = View.INVISIBLE
                title?.text = detail?.title
                // Posting defers the content setup until the title has been laid out, since
                // lineCount is 0 before a layout exists.
                title?.post { setArticleContent(content, title, detail) }
                articleLayout
            }
            "note" -> {
                cover?.visibility = View.VISIBLE
                articleLayout?.visibility = View.INVISIBLE
                title?.visibility = View.INVISIBLE
                content?.visibility = View.INVISIBLE
                videoIcon?.visibility = View.INVISIBLE
                // A note shows the path of its first multi image as the cover.
                XImageLoader.getInstance().displayImage(detail?.multi?.safeGet(0)?.path, cover)
                cover
            }
            else -> {
                cover?.visibility = View.INVISIBLE
                articleLayout?.visibility = View.INVISIBLE
                title?.visibility = View.INVISIBLE
                content?.visibility = View.INVISIBLE
                videoIcon?.visibility = View.INVISIBLE
                null
            }
        }
        // Each bind sets a fresh listener that carries that feed's detail.
        clickView?.setOnClickListener {
            openDetail(detail, it)
        }
    }

    private fun openDetail(detail: Feed.FeedDetail?, view: View) {
        // The entrance is set to this block before the detail page opens. When the block's context
        // is not an Activity nothing opens, though the entrance is still set.
        EntranceManager.getInstance().setEntrance(this)
        val itemService = CMC.getService(IItemService::class.java)
        (context as? Activity)?.let {
            // 5432 is the request code of the detail page result
            itemService.goDetailForResult(it, 5432, detail?.type, detail?.item_id, null, null)
        }
    }

    companion object {
        // the content gets the lines of six that the title leaves free
        private fun setArticleContent(content: TextView?, title: TextView, detail: Feed.FeedDetail?) {
            // For example, a title laid out on two lines leaves the content four lines.
            content?.maxLines = 6 - title.lineCount
            content?.text = detail?.content
        }
    }
}
