/*
 * Binds one list row of an item detail page from a Complex: a tag strip, a linked collection block
 * with follow and previous/next controls, and a meta line with post time, view count, like count,
 * flags and optional share buttons. bindComplex runs bindTags, bindCollection and bindMetaInfo in
 * that order. Each of them stores the Complex in data, which bindFollowState and later clicks read
 * for the author uid and item id. bindMetaInfo fills likeCount, prefixString and suffixString, so
 * onLikeChanged can rebuild only the meta line. Each method first asks PatchProxy, with
 * changeQuickRedirect and a fixed number, whether the call is handled elsewhere, and returns early
 * if so.
 */
package com.garnomex.biz.item.detail.view.holder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.view.FavorListActivity
import com.garnomex.biz.item.detail.view.wrapper.TagStyleProvider
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.commonbiz.abtest.config.NewUserStructureHolder
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.NovelCollection
import com.garnomex.commonbiz.model.TagDetail
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.event.service.IEventService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.tag.TagView
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.design.toast.MyToast
import com.garnomex.imageloader.XImageBitmapListener
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.base.utils.notNullOrEmpty
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 详情页信息 包括系列作品与tag
 *
 * @description 组合了系列作品信息、tags、创作信息
 */

class SerialInfoHolder : ListViewHolder<Any> {
    //tags
    private val tagView: TagView = itemView.findViewById(R.id.item_detail_tags)

    //系列作品
    private val collectionContainer: View = itemView.findViewById(R.id.item_detail_collection_container)
    private val collectionName: TextView = itemView.findViewById(R.id.collection_name)
    private val collectionFocus: TextView = itemView.findViewById(R.id.collection_focus)
    private val collectionPre: TextView = itemView.findViewById(R.id.collection_pre)
    private val collectionNext: TextView = itemView.findViewById(R.id.collection_next)
    private val collectionIndex: TextView = itemView.findViewById(R.id.collection_index)

    //创作信息
    private val basicInfoContainer: View = itemView.findViewById(R.id.basic_info_container)
    private val basicInfoText: TextView = itemView.findViewById(R.id.item_detail_basic_info)

    /**
     * Container and icons of the share row; only bindShareSection shows or hides them and sets
     * their listeners.
     */
    private val sharingContainer: View = itemView.findViewById(R.id.detail_sharing_container)
    private val shareWeibo: ImageView = itemView.findViewById(R.id.detail_share_weibo)
    private val shareQzone: ImageView = itemView.findViewById(R.id.detail_share_qzone)
    private val shareQq: ImageView = itemView.findViewById(R.id.detail_share_qq)

    /**
     * When set, the previous/next clicks call this listener; when null they dispatch
     * "collection_go_pre" or "collection_go_next" through EventCenter instead.
     */
    private var navListener: CollectionNavListener? = null
    /**
     * Last Complex given to any bind method. It is null until the first bind, and onLikeChanged
     * does nothing while it is null.
     */
    private var data: Complex? = null

    /**
     * Local like count, seeded from like_count by bindMetaInfo and then moved by onLikeChanged
     * without writing back to the Complex.
     */
    private var likeCount: Long = 0
    /**
     * Text placed before the like count in the meta line; built by bindMetaInfo, so bindLikeText
     * must run after it.
     */
    private var prefixString: StringBuilder? = null
    /**
     * Text placed after the like count (reprint and self-visible marks), built alongside
     * prefixString.
     */
    private var suffixString: StringBuilder? = null


    constructor(itemView: View) : super(itemView) {}
    /**
     * The handler is passed to the base holder and receives events that handleTrackEvent has
     * passed on.
     */
    constructor(itemView: View, nextHandler: ITrackHandler) : super(itemView, nextHandler) {}


    /**
     * The row item must be a Complex; any other type throws ClassCastException at this cast.
     */
    override fun bindData(o: Any) {
        bindComplex(o as Complex)
    }

    /**
     * Routes partial refreshes to bindPayloads with the same Complex cast rule.
     */
    override fun bindData(o: Any, list: List<Any>) {
        bindPayloads(o as Complex, list)
    }

    /**
     * Full bind. super.bindData runs first so the base holder has the item before the three
     * sections read or track it.
     */
    fun bindComplex(complex: Complex) {
        if (PatchProxy.proxy(arrayOf<Any>(complex), this, changeQuickRedirect, false, 7946).isSupported) {
            return
        }
        super.bindData(complex)
        bindTags(complex)
        bindCollection(complex)
        bindMetaInfo(complex)
    }

    /**
     * Only the first payload is read. An Int equal to FIRST refreshes the like text. Any other
     * Int, a non-Int or a null first entry refreshes only the follow label. Example: [FIRST]
     * updates likes, ["x"] updates follow state.
     */
    fun bindPayloads(complex: Complex, payloads: List<Any>) {
        if (PatchProxy.proxy(arrayOf<Any>(complex, payloads), this, changeQuickRedirect, false, 7955).isSupported) {
            return
        }
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind rather than a partial one.
            bindComplex(complex)
        } else {
            val type = payloads[0] as? Int
            if (type == null || type != FIRST) {
                // A missing collection_data counts as not followed.
                bindFollowState(complex.collection_data?.isFollowed ?: false)
            } else {
                onLikeChanged(complex.isUser_liked)
            }
        }
    }

    /**
     * Sets the top padding and sets left, right and bottom padding to 0.
     */
    fun setTopPadding(i: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(i), this, changeQuickRedirect, false, 7960).isSupported) {
            return
        }
        itemView.setPadding(0, i, 0, 0)
    }

    /**
     * Shows the tag strip when the built list is non-empty or when adolescent mode is on, even if
     * the list is then empty. The optional callback receives "enter_hashtag" only for plain tags.
     */
    fun bindTags(p: Complex, callback: ((String) -> Unit)? = null) {
        if (PatchProxy.proxy(arrayOf<Any?>(p, callback), this, changeQuickRedirect, false, 7950).isSupported) {
            return
        }
        data = p
        val isAdolescent = CMC.getService(IUserService::class.java).isAdolescentMode()
        val tags: List<TagDetail> = buildTagList(p)
        if (tags.notNullOrEmpty() || isAdolescent) {
            tagView.visibility = View.VISIBLE
            tagView.setTlist(tags)
            tagView.setStyleAdapter(TagStyleProvider(tags,
                    ContextCompat.getColor(context, R.color.D_B60),
                    ContextCompat.getColor(context, R.color.D_F0F4FA)
            ).also {
                it.updateHotStyle(p.hotTagInfo)
            })
            // A "rank" tag opens the top works page with the first top_lists entry. A
            // "hot_channel" tag opens the hot tag schema as a deep link. Any other tag opens its
            // event when event_id is present, or otherwise its circle tag.
            tagView.setTagViewClick setTagViewClick@{ tag ->
                if (tag?.type == "rank") {
                    val bRank = p.top_lists?.safeGet(0)
                    bRank?.let {
                        CMC.getService(IItemService::class.java).goTopWorkActivity(context, bRank.tTypeSet.type, bRank.sTime.toString(),
                                bRank.subTypeSet?.type, bRank.durationTypeSet?.type, p.item_id)
                    }
                } else if (tag?.type == "hot_channel") {
                    p.hotTagInfo?.tagSchema?.let {
                        DeepLinkDispatcher2.openDeepLink(context, Uri.parse(it), true)
                    }
                } else {
                    // The entrance is recorded before navigating, so the page that opens can read
                    // "detail_tail_tag" as its source.
                    EntranceManager.getInstance().setEntrance("detail_tail_tag", this@SerialInfoHolder)
                    if (tag?.event_id.isNullOrEmpty()) {
                        CMC.getService(ICircleService::class.java)?.goCircleTag(context, tag?.tag_id, tag?.tag_name)
                    } else {
                        CMC.getService(IEventService::class.java)?.goEventDetail(context, tag?.event_id)
                    }
                    callback?.invoke("enter_hashtag")
                }
                return@setTagViewClick
            }
        } else {
            tagView.visibility = View.GONE
        }
    }


    /**
     * 组装Tag列表.
     */
    private fun buildTagList(p: Complex): List<TagDetail> {
        // Builds the tags in a fixed order: rank tag, hot tag, selected tag, then the post's own
        // tags.
        val result = PatchProxy.proxy(arrayOf<Any>(p), this, changeQuickRedirect, false, 7957)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<TagDetail>
        }
        val tagList = arrayListOf<TagDetail>()
        // Only the first top list entry becomes a rank tag; its sub-type name and rank fill the
        // string resource.
        p.top_lists?.safeGet(0)?.let {
            tagList.add(TagStyleProvider.createRankTag(itemView.context.getString(R.string.no_video_highest_rank_number,
                    it.subTypeSet.name, it.rank)))
        }
        p.hotTagInfo?.let { hotInfo ->
            val hotIndex = tagList.size
            tagList.add(TagStyleProvider.createHotTag(hotInfo))
            // The icon loads asynchronously. A null bitmap is sent to onFailed, which draws the
            // bundled hot icon instead.
            XImageLoader.getInstance().getBitmap(hotInfo.iconUrl, null, object : XImageBitmapListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    bitmap?.let {
                        tagView.updateLeftIconByIndex(hotIndex, it)
                    } ?: onFailed()
                }

                override fun onFailed() {
                    tagView.updateLeftIconByIndex(hotIndex, BitmapFactory.decodeResource(context.resources, R.drawable.item_ic_tag_hot))
                }
            })
        }
        // Only a selectedStatus of 1 adds the selected tag.
        if (p.selectedStatus == 1) {
            tagList.add(TagStyleProvider.createSelectedTag())
        }
        p.post_tags?.let {
            if (it.notNullOrEmpty()) {
                tagList.addAll(it)
            }
        }
        return tagList
    }

    /**
     * 绑定关联的系列作品信息.
     */
    fun bindCollection(p: Complex) {
        // Hides the whole collection block when collection data, its title or its id is missing or
        // empty. Otherwise it shows the title and binds the follow state and buttons.
        if (PatchProxy.proxy(arrayOf<Any>(p), this, changeQuickRedirect, false, 7945).isSupported) {
            return
        }
        data = p
        val collection = p.collection_data
        val title = collection?.title
        if (collection == null || title.isNullOrEmpty() || collection.collection_id.isNullOrEmpty()) {
            collectionContainer.visibility = View.GONE
            return
        }

        collectionContainer.visibility = View.VISIBLE
        collectionName.text = title
        bindFollowState(collection.isFollowed)
        bindCollectionButtons(collection)
    }

    /**
     * Hides the follow button when the viewer is the author of data, so data must already be set.
     * The "followed" label appears only when logged in and followed. isSelected holds the state
     * that the follow click reads.
     */
    fun bindFollowState(isFollowed: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isFollowed), this, changeQuickRedirect, false, 7953).isSupported) {
            return
        }
        val isSelf = SessionManager.getInstance().isSelf(data?.profile?.uid)
        val isLogin = SessionManager.getInstance().isLogin
        if (isSelf) {
            collectionFocus.visibility = View.GONE
        } else {
            collectionFocus.visibility = View.VISIBLE
            if (isLogin && isFollowed) {
                collectionFocus.text = context.getString(R.string.followed)
                collectionFocus.isSelected = true
            } else {
                collectionFocus.text = context.getString(R.string.collection_detail_follow)
                collectionFocus.isSelected = false
            }
        }
    }

    /**
     * Listeners are replaced on every bind, so they always hold the current collection. Previous
     * and next are active only when that neighbour has an item id; otherwise they are dimmed and
     * their listener is cleared.
     */
    private fun bindCollectionButtons(c: NovelCollection) {
        if (PatchProxy.proxy(arrayOf<Any>(c), this, changeQuickRedirect, false, 7963).isSupported) {
            return
        }
        collectionIndex.setOnClickListener(CollectionDetailClickListener(c, this))

        collectionName.setOnClickListener(CollectionTitleClickListener(c, this))

        collectionFocus.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7942).isSupported) {
                    return
                }
                // A logged-out user is sent to login and no follow request is made.
                if (!SessionManager.getInstance().isLogin) {
                    CMC.getService(IAccountService::class.java).goLoginPage(context, null)
                    return
                }
                // isSelected, set by bindFollowState, decides between unfollow and follow. The
                // button label is not changed here.
                if (collectionFocus.isSelected) {
                    CMC.getService(ICollectionService::class.java).unFollowCollection(c.collection_id, this@SerialInfoHolder, UnfollowCallback(this@SerialInfoHolder))
                } else {
                    CMC.getService(ICollectionService::class.java).followCollection(c.collection_id, this@SerialInfoHolder, FollowCallback(this@SerialInfoHolder))
                }
            }
        })

        if (hasItemId(c.prev)) {
            collectionPre.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray))
            collectionPre.setOnClickListener(object : DefCriticalClickListener() {
                override fun onSafeClick(v: View?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7943).isSupported) {
                        return
                    }
                    if (navListener != null) {
                        navListener?.onPrev()
                    } else {
                        EventCenter.dispatch("collection_go_pre")

                    }
                }
            })
        } else {
            collectionPre.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray60))
            collectionPre.setOnClickListener(null)
        }

        if (hasItemId(c.next)) {
            collectionNext.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray))
            collectionNext.setOnClickListener(object : DefCriticalClickListener() {
                override fun onSafeClick(v: View?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7944).isSupported) {
                        return
                    }
                    if (navListener != null) {
                        navListener?.onNext()
                    } else {
                        EventCenter.dispatch("collection_go_next")
                    }
                }
            })
        } else {
            collectionNext.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray60))
            collectionNext.setOnClickListener(null)
        }
    }

    /**
     * True only for a non-null neighbour with a non-empty item_id.
     */
    private fun hasItemId(info: NovelCollection.CollectionInnerInfo?): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(info), this, changeQuickRedirect, false, 7958)
        return if (result.isSupported) {
            result.result as Boolean
        } else info != null && !info.item_id.isNullOrEmpty()
    }

    fun setNavListener(listener: CollectionNavListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 7964).isSupported) {
            return
        }
        navListener = listener
    }

    /**
     * Rebuilds the meta line parts and resets likeCount from the Complex, which discards any
     * earlier onLikeChanged adjustments.
     */
    fun bindMetaInfo(p: Complex) {
        if (PatchProxy.proxy(arrayOf<Any>(p), this, changeQuickRedirect, false, 7959).isSupported) {
            return
        }
        data = p
        likeCount = p.like_count
        prefixString = StringBuilder()
        suffixString = StringBuilder()

        // A scheduled post shows its formatted timing time with the scheduled-post text. Otherwise
        // it shows the time relative to ctime with the post text.
        if (p.isShowTiming) {
            prefixString?.append(DateUtil.formatDateTimeSmart(p.timingTime))
            prefixString?.append(context.getString(R.string.item_time_post))
        } else {
            prefixString?.append(TextUtils2.getRelativeTime(p.ctime))
            prefixString?.append(context.getString(R.string.post))
        }

        //显示浏览量给自己看.
        if (SessionManager.getInstance().isSelf(p.profile?.uid)) {
            // The view count is appended only when the viewer is the author.
            prefixString?.append(context.getString(R.string.item_dot_watch_count, p.view_count))
        }

        //如果转载显示"转载".
        if (p.properties?.isReprint == true) {
            suffixString?.append(context.getString(R.string.item_video_reprint))
        }
        // Only viewStatus 3 adds the self-visible mark; other values add nothing.
        when (p.viewStatus) {
            3 -> suffixString?.append(context.getString(R.string.item_dot_self_visible))
        }

        bindLikeText()
        bindShareSection()
    }

    /**
     * Joins prefix, like count and suffix into the meta text. The like part is added only when
     * likeCount is above 0.
     */
    private fun bindLikeText() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7951).isSupported) {
            return
        }
        val builder = SpannableStringBuilder().append(prefixString)
        if (likeCount > 0) {
            builder.let {
                val json = context.getString(R.string.item_dot_like_count, likeCount)
                // The span covers just the like text. Example: a 10-character prefix and a
                // 6-character like text give a span from 10 to 16.
                val start = it.length
                it.append(json)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (PatchProxy.proxy(arrayOf<Any>(widget), this, changeQuickRedirect, false, 7932).isSupported) {
                            return
                        }
                        // Opens the favor list for the current data item, not for the Complex
                        // captured when the span was made.
                        FavorListActivity.start(context, data?.item_id)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        if (PatchProxy.proxy(arrayOf<Any>(ds), this, changeQuickRedirect, false, 7933).isSupported) {
                            return
                        }
                        super.updateDrawState(ds)
                        // Gray color without underline, so the link looks like the surrounding
                        // text.
                        ds.color = ContextCompat.getColor(App.context(), R.color.D_Gray)
                        ds.isUnderlineText = false
                    }
                }, start, start + json.length, 0)
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                basicInfoText.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        builder.append(suffixString)
        basicInfoText.text = builder
    }

    private fun bindShareSection() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7956).isSupported) {
            return
        }
        // Shown only when the viewer is not the author, the type is not "video", and the
        // experiment flag returns 0.
        val show = !(SessionManager.getInstance().isSelf(data?.profile?.uid)
                || data?.type.equals("video")
                || ExperimentFlags.getShareBreatheAnimation(true) != 0)
        if (show) {
            // Top and bottom padding of 3dp, rounded to pixels. Example: density 2.0 gives 3*2+0.5
            // = 6.5, truncated to 6px.
            basicInfoContainer.setPadding(0, (3 * App.context().resources.displayMetrics.density + 0.5f).toInt(), 0,
                    (3 * App.context().resources.displayMetrics.density + 0.5f).toInt())
            sharingContainer.visibility = View.VISIBLE
            shareWeibo.setOnClickListener { onWeiboShare(it) }
            shareQq.setOnClickListener { onQqShare(it) }
            shareQzone.setOnClickListener { onQzoneShare(it) }
        } else {
            basicInfoContainer.setPadding(0, 0, 0, 0)
            sharingContainer.visibility = View.GONE
        }
    }

    /**
     * Each share handler ignores the view and only dispatches its event name through EventCenter.
     */
    private fun onWeiboShare(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 7952).isSupported) {
            return
        }
        EventCenter.dispatch("share_event_weibo")
    }

    private fun onQzoneShare(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 7949).isSupported) {
            return
        }
        EventCenter.dispatch("share_event_qzone")
    }

    private fun onQqShare(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 7961).isSupported) {
            return
        }
        EventCenter.dispatch("share_event_qq")
    }

    /**
     * Adds or removes one like and redraws the meta line. Example: 10 becomes 11 on like.
     */
    fun onLikeChanged(liked: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(liked), this, changeQuickRedirect, false, 7954).isSupported) {
            return
        }
        data ?: return
        if (liked) {
            likeCount++
        } else {
            likeCount--
        }
        bindLikeText()
    }

    /**
     * Base handling runs first, then the event is tagged with position "detail_serial".
     */
    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 7962).isSupported) {
            return
        }
        super.handleTrackEvent(event)
        event?.addParams("position", "detail_serial")
    }

    /**
     * Implemented by the owner of the row to handle previous/next collection navigation itself.
     */
    interface CollectionNavListener {
        fun onPrev()
        fun onNext()
    }

    /**
     * Opens the collection detail page with source "detail_serial". A missing author uid is sent
     * as an empty string.
     */
    class CollectionDetailClickListener(private val collection: NovelCollection, private val holder: SerialInfoHolder) : DefCriticalClickListener() {
        override fun onSafeClick(v: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7936).isSupported) {
                return
            }
            val uid = collection.user?.uid ?: ""
            CMC.getService(ICollectionService::class.java).startDetail(holder.context, collection.collection_id.toString(), uid, "detail_serial")
        }
    }


    /**
     * Title clicks open the same collection detail page, with the same arguments as index clicks.
     */
    class CollectionTitleClickListener(private val collection: NovelCollection, private val holder: SerialInfoHolder) : DefCriticalClickListener() {
        override fun onSafeClick(v: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(v), this, changeQuickRedirect, false, 7937).isSupported) {
                return
            }
            val uid = collection.user?.uid ?: ""
            CMC.getService(ICollectionService::class.java).startDetail(holder.context, collection.collection_id.toString(), uid, "detail_serial")
        }
    }

    /**
     * Shows the unfollow success toast only when getNewUserStructure returns 0.
     */
    class UnfollowCallback(private val holder: SerialInfoHolder) : ICollectionService.FollowListener {
        override fun onReset() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7939).isSupported) {
                return
            }
            if (NewUserStructureHolder.getNewUserStructure() == 0) {
                MyToast.show(holder.context.getString(R.string.cancle_focus_succ))
            }
        }
    }

    /**
     * Shows the follow success toast only when getNewUserStructure returns 0.
     */
    class FollowCallback(private val holder: SerialInfoHolder) : ICollectionService.FollowListener {
        override fun onReset() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 7941).isSupported) {
                return
            }
            if (NewUserStructureHolder.getNewUserStructure() == 0) {
                MyToast.show(holder.context.getString(R.string.focus_succ))
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
