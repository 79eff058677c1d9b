/*
 * Renders the header of a group question detail page from one GaskDetailHeaderData. The child
 * views are looked up once from the constructor's root view. bind fills them and installs click
 * handlers that open the author's profile, the member list, a circle tag or the image gallery.
 * Follow taps go through viewModel, which has to be set before the tap or the tap does nothing.
 * The track-handler methods only store and return one handler, and incoming events are ignored.
 */
package com.garnomex.biz.item.section

import android.content.res.Configuration
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.groupask.state.GaskDetailHeaderData
import com.garnomex.biz.item.groupask.view.GroupMemberActivity
import com.garnomex.biz.item.groupask.viewmodel.GroupAskDetailViewModel
import com.garnomex.commonbiz.avatar.AvatarRightsHelper
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.model.Multi
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButton
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.cmc.CMC

/**
 * 小组问答的头部
 */
class GaskHeaderSection(
    private var rootView: View,
    private var nextTrackHandler: ITrackHandler
) : Section<GaskDetailHeaderData> {
    private val titleView: TextView = rootView.findViewById(R.id.tv_title)
    private val contentView: TextView = rootView.findViewById(R.id.tv_content)
    private val avatarView: AvatarView = rootView.findViewById(R.id.gask_detail_avatar)
    private val userTagsView: TagView = rootView.findViewById(R.id.user_tags)
    private val authorNameView: TextView = rootView.findViewById(R.id.gask_detail_author_name)
    private val postTimeView: TextView = rootView.findViewById(R.id.tv_post_time)
    private val imageContainer: LinearLayout = rootView.findViewById(R.id.image_container)
    private val followCountView: TextView = rootView.findViewById(R.id.tv_follow_count)
    private val contentTagsView: TagView = rootView.findViewById(R.id.content_tags)
    private val followButton: BcyButton = rootView.findViewById(R.id.btn_follow_question)
    @JvmField
    var viewModel: GroupAskDetailViewModel? = null
    /**
     * Guards addImageViews so that images are added at most once per instance. Later binds never
     * add or replace images, even if the list differs.
     */
    private var picsBound: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {

    }

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Section's default body is empty, so a configuration change does nothing here.
     */
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    /**
     * Only the field changes; the cached child views still belong to the root given at
     * construction, while click lambdas read rootView.context at click time.
     */
    override fun setRootView(view: View) {
        this.rootView = view
    }

    /**
     * Resolves to Section's default, which returns false, so this section never asks the
     * dispatcher for a refresh.
     */
    override fun needsUpdate(): Boolean {
        return super.needsUpdate()
    }

    override fun setNextTrackHandler(handler: ITrackHandler) {
        nextTrackHandler = handler
    }

    override fun getNextTrackHandler(): ITrackHandler {
        return nextTrackHandler
    }

    fun setViewModel(vm: GroupAskDetailViewModel?) {
        viewModel = vm
    }

    fun getViewModel(): GroupAskDetailViewModel? {
        return viewModel
    }

    /**
     * Each call replaces the click listeners, and every handler captures this call's data, so taps
     * use the most recently bound uid, gid and tags.
     */
    override fun bind(data: GaskDetailHeaderData) {
        // 标题（HTML 转义）
        titleView.text = Html.fromHtml(data.title)

        // 头像
        avatarView.setAvatarUrl(data.avatarUrl)
        avatarView.setTagVisible(data.isValueUser)
        AvatarRightsHelper.showPendant(avatarView, data.cyxRights)
        // The avatar, the user tags and the author name all open the same profile; the
        // IUserService is fetched from CMC on each click rather than cached.
        avatarView.setOnClickListener {
            CMC.getService(IUserService::class.java)
                .goPerson(rootView.context, data.uid)
        }

        // 用户标签
        userTagsView.setTagList(data.userTagList)
        userTagsView.setTagViewClick { _ ->
            CMC.getService(IUserService::class.java)
                .goPerson(rootView.context, data.uid)
        }

        // 作者名
        authorNameView.text = data.userName
        authorNameView.setOnClickListener {
            CMC.getService(IUserService::class.java)
                .goPerson(rootView.context, data.uid)
        }

        // 发布时间（相对时间）
        postTimeView.text = TextUtils2.getRelativeTime(data.postTime)

        // 正文（处理 @用户 高亮 + HTML 清洗 + URL span 替换）
        val introText = TextUtils2.stripHtml(data.intro)
        // The intro goes through two stages: HTML is stripped first, then the plain text is turned
        // into spans.
        contentView.text = buildIntroText(introText, data.atUsers)
        // Without a link movement method, the clickable spans in the intro would not respond to
        // taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()

        // 图片
        data.imageUrlList?.let { addImageViews(it) }

        // 成员总数
        followCountView.text = String.format(
            rootView.context.getString(R.string.focus_mount_unit), data.memberNum
        )
        followCountView.setOnClickListener {
            GroupMemberActivity.start(rootView.context, data.gid, data.memberNum, data.uid)
        }

        // 内容标签
        if (CollectionUtils.nullOrEmpty(data.tagList)) {
            // Hiding the view leaves the previous tag list and its click handler attached; they
            // are only replaced when a non-empty list arrives.
            contentTagsView.visibility = View.GONE
        } else {
            contentTagsView.visibility = View.VISIBLE
            contentTagsView.setTlist(data.tagList)
            contentTagsView.setTagViewClick { tagDetail ->
                CMC.getService(ICircleService::class.java)
                    .goCircleTag(rootView.context, tagDetail.tag_id, tagDetail.tag_name, "discuss")
            }
        }

        // 关注按钮：已关注为状态 2，否则为 0
        followButton.state = if (data.isFollowed) 2 else 0
        // With a null viewModel the safe call skips doFollow, so the button shows its state but a
        // tap has no effect.
        followButton.setOnClickListener {
            viewModel?.doFollow(this@GaskHeaderSection)
        }
    }

    /**
     * The three steps work on the same highlighted object: the results of apply and
     * replaceUrlSpans are discarded, so the returned value is that object after both calls.
     */
    private fun buildIntroText(text: String, atUsers: List<AtUser>?): SpannableString {
        val highlighted = TextUtils2.highlightAtUsers(text, atUsers, App.context(), null)
        SpanApplier.apply(highlighted as Spannable, TextSpanConfig.CONFIGS.get(1))
        UrlSpanReplacer.replaceUrlSpans(rootView.context, highlighted)
        return highlighted
    }

    private fun addImageViews(multis: List<Multi>) {
        if (picsBound) return
        picsBound = true

        // The models for all images are built before any view, so every thumbnail's gallery
        // receives the full list and only the start index differs.
        val viewPicModels = multis.map { multi ->
            ViewPicModel.Builder()
                .withPath(multi.path)
                .withOriginalPath(multi.origin)
                .build()
        }

        multis.forEachIndexed { index, multi ->
            val imageView = BcyImageView(rootView.context)
            // Each image fills the container's width and takes its height from its content.
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (index == 0) {
                // The value is converted from dp to px with rounding, and only the first image
                // gets it: with density 3.0, 10 * 3.0 + 0.5 = 30.5, which truncates to 30 px.
                lp.topMargin = (10 * App.context().resources.displayMetrics.density + 0.5f).toInt()
            }
            imageView.layoutParams = lp
            // The bottom padding uses the same rounding: with density 2.75, 4 * 2.75 + 0.5 = 11.5,
            // which becomes 11 px.
            imageView.setPadding(0, 0, 0, (4 * App.context().resources.displayMetrics.density + 0.5f).toInt())

            val options = CommonImageOptions().apply { setRetryEnabled(true) }
            // The thumbnail loads multi.origin, while the gallery models carry both path and
            // origin.
            XImageLoader.getInstance().displayImage(multi.origin, imageView, options)

            val currentIndex = index
            imageView.setOnClickListener {
                GalleryActivity.start(
                    rootView.context,
                    GalleryConfig.Builder()
                        .setIndex(currentIndex)
                        .setViewPicModels(viewPicModels)
                        .build()
                )
            }

            imageContainer.addView(imageView)
        }
    }

    /**
     * The two naming variants share one field through the set/get track-handler methods.
     * getNextHandler never returns null here because that field is non-null.
     */
    override fun setNextHandler(handler: ITrackHandler) {
        setNextTrackHandler(handler)
    }

    override fun getNextHandler(): ITrackHandler? {
        return getNextTrackHandler()
    }

    /**
     * Events are neither handled nor passed to the next handler.
     */
    override fun handleTrackEvent(event: Event?) {
    }
}
