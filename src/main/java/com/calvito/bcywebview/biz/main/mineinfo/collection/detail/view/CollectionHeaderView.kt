/*
 * Fills the collection detail screen's header from collection, author and tag data, and wires its
 * clicks. Construction looks up every child view in the activity, sets outlines on the avatar and
 * cover from Lollipop on, and installs listeners. The bind methods then store the author id and
 * the editable flag, which those listeners read when tapped. Binding tags or intro toggles their
 * visibility and then recomputes the cover's gone-bottom margin, so the header spacing follows
 * what is shown.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.detail.view

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.AuthorInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.detail.model.CollectionInfo
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionPlaceholder
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.emoji.ui.BcyEmojiTextView
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.dialog.ListDialog
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class CollectionHeaderView(private val activity: BaseActivity) {
    /**
     * Field initializers run before init, so the activity's content view must already contain
     * these ids; a missing view makes the non-null assignment throw.
     */
    private val titleView: TextView = activity.findViewById(R.id.collection_title)
    private val headerImage: BcyImageView = activity.findViewById(R.id.collection_header)
    private val followCountView: TextView = activity.findViewById(R.id.follow_count)

    private val viewCountView: TextView = activity.findViewById(R.id.view_count)
    private val authorAvatar: BcyImageView = activity.findViewById(R.id.author_avatar)
    private val authorNameView: TextView = activity.findViewById(R.id.author_name)
    private val authorLayout: View = activity.findViewById(R.id.rl_author_detail)
    private val introView: BcyEmojiTextView = activity.findViewById(R.id.collection_intro)
    private val tagView: TagView = activity.findViewById(R.id.collection_tagView)
    private val headerInfoLayout: ConstraintLayout = activity.findViewById(R.id.collection_header_info_layout)

    /**
     * Assigned in bindClickListeners and read only by the tag click listener.
     */
    private lateinit var circleService: ICircleService

    private var collectionId: String? = null
    private var coverUrl: String? = null
    /**
     * Null until bindAuthor runs; the author row click does nothing while it is null.
     */
    private var authorId: String? = null
    /**
     * Only true enables the cover click dialog; null and false both ignore the tap.
     */
    private var editable: Boolean? = null

    init {
        setupOutlines()
        bindClickListeners()
    }

    private fun setupOutlines() {
        // When PatchProxy reports the call as supported, the method body is skipped; each method
        // here starts with this check.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1155).isSupported) {
            return
        }

        // ViewOutlineProvider exists only from Lollipop, so older devices get no custom outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            authorAvatar.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(view, outline), this, changeQuickRedirect, false, 1147).isSupported) {
                        return
                    }
                    // The oval uses a fixed 24dp size, not the view's measured bounds, so it only
                    // matches an avatar laid out at that size.
                    val avatarSize = UIUtils.dip2px(24, activity)
                    outline?.setOval(0, 0, avatarSize, avatarSize)
                }
            }
            headerImage.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View?, outline: Outline?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(view, outline), this, changeQuickRedirect, false, 1148).isSupported) {
                        return
                    }
                    // Same fixed-size approach: a 120dp square with an 8dp corner radius,
                    // independent of the cover view's actual size.
                    val imageSize = UIUtils.dip2px(120, activity)
                    outline?.setRoundRect(0, 0, imageSize, imageSize, UIUtils.dip2px(8, activity).toFloat())
                }
            }
        }
    }

    /**
     * A null collection leaves every view and stored field unchanged. Otherwise the id, cover and
     * editable flag are saved before the views are filled, so the cover click sees the new flag.
     */
    fun bindCollection(collection: CollectionInfo?, editable: Boolean?) {
        if (PatchProxy.proxy(arrayOf(collection, editable), this, changeQuickRedirect, false, 1151).isSupported) {
            return
        }

        collection ?: return
        collectionId = collection.id
        coverUrl = collection.cover
        this.editable = editable

        titleView.text = collection.title
        bindIntro(collection.intro)

        XImageLoader.getInstance().displayImage(collection.cover, headerImage)

        // The follow count goes through TextUtils2.formatCount, while the view count below is
        // passed unformatted into its string resource.
        followCountView.text = String.format(activity.getString(R.string.collection_follow_count),
                TextUtils2.formatCount(collection.followCount))
        viewCountView.text = String.format(activity.getString(R.string.collection_view_count),
                collection.viewCount)
    }

    private fun bindClickListeners() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1149).isSupported) {
            return
        }

        // Must run before any tag tap, since circleService is lateinit and the tag listener reads
        // it.
        circleService = CMC.getService(ICircleService::class.java)
        authorLayout.setOnClickListener { view ->
            authorId?.let { id ->
                CMC.getService(IUserService::class.java).goPerson(activity, id)
            }
        }
        // Passes the tapped tag's id and name to goCircleTag with the source label "collection".
        tagView.setTagViewClick { tagDetail: TagDetail ->
            circleService.goCircleTag(activity, tagDetail.tag_id, tagDetail.tag_name, "collection")
        }
        headerImage.setOnClickListener { view ->
            if (editable == true) {
                showAvatarDialog()
            }
        }
    }

    /**
     * Offers a single change-avatar item; picking it only posts a CollectionPlaceholder event and
     * leaves the change to its subscribers.
     */
    private fun showAvatarDialog() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1150).isSupported) {
            return
        }

        ListDialog.Builder(activity).addItem(activity.getString(R.string.collection_change_avatar)) {
            EventBus.getDefault().post(CollectionPlaceholder())
        }.create().safeShow()
    }

    fun bindAuthor(author: AuthorInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(author), this, changeQuickRedirect, false, 1159).isSupported) {
            return
        }

        // A null author is ignored, so a previously bound author id stays active for the row
        // click.
        author ?: return
        authorId = author.autnorId

        XImageLoader.getInstance().displayImage(author.authorHeader, authorAvatar)
        authorNameView.text = author.authorName
    }

    fun bindTags(tags: List<TagDetail>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(tags), this, changeQuickRedirect, false, 1157).isSupported) {
            return
        }

        // Null and empty lists both hide the tag view; the margin is recomputed either way.
        if (!tags.isNullOrEmpty()) {
            tagView.setTlist(tags)
            tagView.visibility = View.VISIBLE
        } else {
            tagView.visibility = View.GONE
        }

        updateHeaderMargin()
    }

    private fun bindIntro(intro: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(intro), this, changeQuickRedirect, false, 1162).isSupported) {
            return
        }
        if (intro.isNullOrEmpty()) {
            introView.visibility = View.GONE
        } else {
            introView.visibility = View.VISIBLE
            // Long intros are cut to two lines with an expand label in D_HardGray; expanding logs
            // a click_brief_detail event.
            introView.maxLines = 2
            introView.configureExpand(activity.getString(R.string.collection_open_intro),
                    ContextCompat.getColor(activity, R.color.D_HardGray), true)
            introView.text = intro

            introView.setExpandListener {
                EventLogger.log(activity,
                        Event.create("click_brief_detail"))
            }
        }

        updateHeaderMargin()
    }

    fun setHeaderAlpha(alpha: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(alpha), this, changeQuickRedirect, false, 1161).isSupported) {
            return
        }

        headerInfoLayout.alpha = alpha
    }

    fun hideHeaderInfo() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1156).isSupported) {
            return
        }

        // INVISIBLE keeps the layout's space, so hiding does not shift the views around it.
        headerInfoLayout.visibility = View.INVISIBLE
    }

    fun showHeaderInfo() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1163).isSupported) {
            return
        }

        headerInfoLayout.visibility = View.VISIBLE
    }

    /**
     * Chooses the cover's goneBottomMargin from what is visible: with both tags and intro GONE it
     * is 32dp, and if either is shown it is 20dp. ConstraintLayout applies this margin only when
     * the view the cover's bottom is constrained to is GONE.
     */
    private fun updateHeaderMargin() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 1158).isSupported) {
            return
        }

        headerImage.layoutParams.let {
            // The cast throws if the cover is ever placed outside a ConstraintLayout.
            it as ConstraintLayout.LayoutParams
        }.apply {
            if (tagView.visibility == View.GONE && introView.visibility == View.GONE) {
                goneBottomMargin = UIUtils.dip2px(32, activity)
            } else {
                goneBottomMargin = UIUtils.dip2px(20, activity)
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
