/*
 * Drives the comic reader's bottom action bar and its inline comment list: the like and comment
 * counters, the like animation, a comment dialog backed by a paged network call, and a list of
 * chapter-switch, header, comment and footer cards. The presenter in listener pushes chapter data
 * and load results in through the contract methods. Actions tapped on list cards flow back out
 * through the adapter's action consumer to listener.loadChapter and listener.loadComments.
 * chapterDetail is the shared state: its setter refreshes the labels and the dialog, and the
 * EventBus handlers and like callbacks adjust its counts in place. Each footer is one lazily built
 * card added or removed by identity, so the helpers never show it twice. Every method first asks
 * PatchProxy and returns early, or returns the proxy's value, when it reports support.
 */
package com.garnomex.biz.comic.reader

import android.animation.Animator
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvito.bcywebview.base.view.dialog.comment.CommentApi
import com.calvito.bcywebview.base.view.dialog.comment.CommentContentDelegate
import com.calvito.bcywebview.base.view.dialog.comment.CommentDialog
import com.calvito.bcywebview.base.view.dialog.comment.CommentEventSubscriber
import com.calvito.bcywebview.base.view.dialog.comment.CommentReplyDraft
import com.calvito.bcywebview.base.view.dialog.comment.ResultCallback
import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.comment.holder.ChapterNavData
import com.garnomex.biz.comic.comment.holder.previousAction
import com.garnomex.biz.comic.comment.holder.nextAction
import com.garnomex.biz.comic.comment.holder.ChapterSwitchDelegate
import com.garnomex.biz.comic.comment.holder.ChapterSwitchViewHolder
import com.garnomex.biz.comic.comment.holder.emptyClickAction
import com.garnomex.biz.comic.comment.holder.CommentEmptyData
import com.garnomex.biz.comic.comment.holder.CommentEmptyDelegate
import com.garnomex.biz.comic.comment.holder.moreActionType
import com.garnomex.biz.comic.comment.holder.CommentMoreDelegate
import com.garnomex.biz.comic.comment.holder.CommentMoreModel
import com.garnomex.biz.comic.comment.holder.EndOfListData
import com.garnomex.biz.comic.comment.holder.EndOfListDelegate
import com.garnomex.biz.comic.comment.holder.failedRetryAction
import com.garnomex.biz.comic.comment.holder.FailedData
import com.garnomex.biz.comic.comment.holder.FailedDelegate
import com.garnomex.biz.comic.comment.holder.TailCommentData
import com.garnomex.biz.comic.comment.holder.TailCommentDelegate
import com.garnomex.biz.comic.util.ComicTrackHelper
import com.garnomex.biz.comic.util.net.ComicApi
import com.garnomex.commonbiz.animation.BcyLottieAnimationView
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.service.model.CommentPayload
import com.garnomex.commonbiz.service.model.ItemCommentPayload
import com.garnomex.commonbiz.service.model.ReplyCommentPayload
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.pass.Checkpoint
import com.garnomex.lib.base.track.EntranceManager
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.TrackHandlerWrapper
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListAdapter
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListController
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Random

/**
 * The activity's layout must already hold the praise and comment views, because the view fields
 * below call findViewById while this object is being constructed.
 */
class ComicActionView(private val activity: BaseActivity) : ComicReaderContract.ComicCommentView {
    /**
     * Presenter that receives chapter and comment load requests. While it is null, those requests
     * are skipped through the safe calls.
     */
    var listener: ComicReaderContract.ComicReaderPresenter? = null
    private lateinit var listAdapter: ListAdapter
    private lateinit var commentController: ListController
    /**
     * One impression manager is shared by the ListContext and the comment content delegate, so
     * pausing or resuming it in onPause and onResume affects both.
     */
    private val impressionManager = SimpleImpressionManager()

    /**
     * The dialog fetches its own pages through this CommentApi. The chapterDetail setter supplies
     * its item id, item type and count.
     */
    private var commentDialog: CommentDialog = CommentDialog(activity, object : CommentApi {
        override fun getComments(itemId: String, page: Int, sort: String, limit: Int, callback: ResultCallback<List<DetailComment>>) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(itemId, page, sort, limit, callback),
                    this,
                    patchRedirect,
                    false,
                    4085
                ).isSupported
            ) {
                return
            }
            // The session token is read through a safe call, so without a logged-in session the
            // request carries a null token.
            val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession?.token)
                .addParams("item_id", itemId)
                .addParams("p", page)
                .addParams("sort", sort)
            // A limit of zero or less is left out of the request entirely rather than being sent.
            if (limit > 0) {
                request.addParams("limit", limit)
            }

            val service = BCYCaller.getService(ComicApi::class.java)
            // Results go straight to the dialog's callback. A null list is handed to onSuccess
            // unchanged, and a failure passes on only the error message.
            BCYCaller.call(service.getComicReply(request), object : BCYDataCallback<List<DetailComment>>() {
                override fun onDataResult(list: List<DetailComment>?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(list),
                            this,
                            patchRedirect,
                            false,
                            4083
                        ).isSupported
                    ) {
                        return
                    }
                    callback?.onSuccess(list)
                }

                override fun onDataError(error: BCYNetError) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(error),
                            this,
                            patchRedirect,
                            false,
                            4084
                        ).isSupported
                    ) {
                        return
                    }
                    callback?.onFailure(error.message)
                }
            })
        }
    })
    /**
     * Sort key sent with every loadComments call from this class. bindChapter resets it to "hot",
     * and nothing shown here sets any other value.
     */
    private var sortOrder = "hot"

    /**
     * The cards are single lazily built instances. The controller finds headers and footers by
     * these objects, so the same instance must be reused for every add, update and remove.
     */
    private val chapterSwitchCard: ChapterNavData by lazy {
        ChapterNavData()
    }

    /**
     * Header card whose counts field is kept equal to chapterDetail.commentCount by the setter.
     */
    private val commentHeaderCard: TailCommentData by lazy {
        TailCommentData(0)
    }

    private val commentEmptyCard: CommentEmptyData by lazy {
        CommentEmptyData()
    }

    private val commentFailedCard: FailedData by lazy {
        FailedData()
    }
    private val commentLoadingCard: EndOfListData by lazy {
        EndOfListData()
    }
    /**
     * count holds the chapter's total comment count, not the number of rows shown. handleLoaded
     * compares it against MAX_VISIBLE_COMMENTS to decide whether the more footer appears.
     */
    private val commentMoreCard: CommentMoreModel by lazy {
        CommentMoreModel(0)
    }


    /**
     * The lottie view and the static image share one slot. The praise animation listener swaps
     * their visibility while the animation plays.
     */
    private var praiseLottie: BcyLottieAnimationView = activity.findViewById(R.id.comic_praise_lottie)
    private var praiseImage: ImageView = activity.findViewById(R.id.comic_praise_image)
    private var praiseCount: TextView = activity.findViewById(R.id.comic_praise_count)
    private var commentGuide: TextView = activity.findViewById(R.id.comment_guide)
    private var commentButton: TextView = activity.findViewById(R.id.comic_comment_btn)
    /**
     * Setting this refreshes the comment and like labels, the like icon, the dialog and the count
     * cards. A null value is treated as zero counts, not liked, and item id "0". When the proxy
     * reports support, even the backing field is left unchanged.
     */
    var chapterDetail: ComicChapterDetail? = null
        set(value) {
            if (!PatchProxy.proxy(
                    arrayOf<Any?>(value),
                    this,
                    patchRedirect,
                    false,
                    4107
                ).isSupported
            ) {

                field = value
                // A count of 0 shows the plain comment label. Any positive count, for example
                // 1234, shows the text produced by TextUtils2.formatCount instead.
                commentButton.text =
                    if (value?.commentCount ?: 0 <= 0) activity.getString(R.string.comment) else TextUtils2.formatCount(
                        value?.commentCount ?: 0
                    )
                praiseCount.text =
                    if (value?.likeCount ?: 0 <= 0) activity.getString(R.string.praise) else TextUtils2.formatCount(
                        value?.likeCount ?: 0
                    )
                praiseImage.setImageDrawable(
                    if (value?.isUserLike == true) WidgetUtil.getDrawable(
                        R.drawable.d_ic_glyphs_like_active
                    ) else WidgetUtil.getDrawable(
                        R.drawable.d_ic_glyphs_like,
                        R.color.D_Gray
                    )
                )
                // The dialog's item id falls back to "0" when there is no chapter, and its item
                // type is fixed to "comic_chapter".
                commentDialog.itemId = value?.itemId ?: "0"
                commentDialog.itemType = "comic_chapter"
                commentDialog.setCommentCount(value?.commentCount ?: 0)

                // Keeps the more card and the header card in step with the new total before the
                // list is next drawn.
                commentMoreCard.count = value?.commentCount ?: 0
                commentHeaderCard.counts = value?.commentCount ?: 0
            }
        }

    /**
     * Kotlin runs this block after the property initializers declared above it, so the dialog and
     * view fields already exist. The adapter is built first so that commentController is set
     * before any listener or contract call uses it. Registering with EventBus here means onDestroy
     * must run to unregister this object.
     */
    init {
        initListAdapter()
        bindClickListeners()
        EventBus.getDefault().register(this)
    }

    private fun bindClickListeners() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4120
            ).isSupported
        ) return

        commentDialog.setNextHandler(activity)
        // The click listener goes on the comment button's parent when that parent is a View, so
        // the whole container responds to taps. If the parent is not a View, no listener is set.
        commentButton.parent.takeIf { it is View }?.let {
            it as View
        }?.setOnClickListener { view -> onCommentClick(view) }

        // Taps on the guide text open the login-gated editor instead of the dialog.
        commentGuide.setOnClickListener { view -> onCommentEditClick(view) }
    }

    private fun onCommentEditClick(view: View) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(this, view),
                null,
                patchRedirect,
                true,
                4106
            ).isSupported
        ) {
            return
        }
        showCommentEdit()
    }

    /**
     * Opens the dialog whatever the comment count is, unlike onShowComments, and records a
     * "go_comment" event.
     */
    private fun onCommentClick(view: View) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(this, view),
                null,
                patchRedirect,
                true,
                4105
            ).isSupported
        ) {
            return
        }
        commentDialog.show()
        ComicTrackHelper.trackComicEvent(
            activity,
            Event.create("go_comment")
        )
    }

    /**
     * Builds the list that shows the chapter switch, the header, the comment rows and the footers.
     * It also wires the card actions back into this view. Each delegate renders one of the card
     * types held in the fields above.
     */
    private fun initListAdapter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4103
            ).isSupported
        ) {
            return
        }

        val listContext = ListContext(
            activity,
            activity, impressionManager
        )

        val commentContent = CommentContentDelegate(true)
        commentContent.impressionManager = impressionManager

        val delegates = listOf(
            ChapterSwitchDelegate(),
            TailCommentDelegate(),
            commentContent,
            CommentEmptyDelegate(),
            FailedDelegate(),
            EndOfListDelegate(),
            CommentMoreDelegate()
        )
        listAdapter = ListAdapter(listContext, delegates)
        listAdapter.setEventBusProxy(CommentEventSubscriber())
        listAdapter.setActionConsumer(object : ListAdapter.ActionConsumer {
            override fun consume(holder: ListViewHolder<*>?, action: Action?): Boolean {
                // Returns true when the action was handled here. When the proxy reports support,
                // its Boolean is returned instead.
                val result = PatchProxy.proxy(arrayOf<Any?>(holder, action), this, patchRedirect, false, 4091)
                if (result.isSupported) {
                    return result.result as Boolean
                }
                val type = action?.type
                // Both chapter actions cast the holder to ChapterSwitchViewHolder, so these
                // actions are expected only from that card. A missing target id is passed on as
                // the literal "empty_item_id". The "position" page parameter records which
                // direction was chosen.
                if (type == previousAction) {
                    // 切换上一话
                    listener?.loadChapter((holder as ChapterSwitchViewHolder).data?.previousItemId
                        ?: "empty_item_id")
                    activity.getCurrentPageInfo()?.addOrReplaceParams("position", "previous_comic");
                    return true
                } else if (type == nextAction) {
                    // 切换下一话
                    listener?.loadChapter(
                        (holder as ChapterSwitchViewHolder).data?.nextItemId ?: "empty_item_id"
                    )
                    activity.getCurrentPageInfo()?.addOrReplaceParams("position", "next_comic");
                    return true
                } else if (type == moreActionType) {
                    // 点击查看更多评论
                    commentDialog.show()
                    ComicTrackHelper.trackComicEvent(
                        activity,
                        Event.create("go_comment")
                    )
                    return true
                } else if (type == emptyClickAction) {
                    // 点击发表评论
                    showCommentEdit()
                    return true
                } else if (type == failedRetryAction) {
                    // Without a chapter item id, the handler returns true at once, and the failed
                    // footer stays on screen. Otherwise page 1 is requested and the failed card is
                    // removed while that load runs.
                    listener?.loadComments(chapterDetail?.itemId ?: return true, 1, sortOrder)
                    // 点击重试
                    removeFailedFooter()
                    return true
                }
                // Any other action type, including a null action, is reported as not consumed.
                return false
            }
        })

        // Every header, footer and item change in this class goes through this controller.
        commentController = listAdapter.getController()

        // Called only after the delegates, the event proxy and the action consumer are all in
        // place.
        listAdapter.onCreate()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4110
            ).isSupported
        ) {
            return
        }
        // Once this runs, the @Subscribe handlers below stop receiving events.
        listAdapter.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4137
            ).isSupported
        ) {
            return
        }
        impressionManager.pauseImpressions()
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4131
            ).isSupported
        ) {
            return
        }
        impressionManager.resumeImpressions()
    }

    /**
     * Handles a comment the user just posted. For example, a count of 4 becomes 5. A card for the
     * new comment goes in at index 0, above the loaded rows, and the empty footer is removed. The
     * header is refreshed with the current time passed to updateHeader. If chapterDetail is null,
     * the button still shows 1 but nothing is stored.
     */
    override fun onCommentAdded(comment: DetailComment) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(comment),
                this,
                patchRedirect,
                false,
                4116
            ).isSupported
        ) {
            return
        }

        val commentCount = (chapterDetail?.commentCount ?: 0) + 1
        chapterDetail?.commentCount = commentCount

        commentController.updateHeader(commentHeaderCard, System.currentTimeMillis())
        val commentDraft = buildCommentCard(comment)
        commentController.addItem(0, commentDraft)

        commentButton.text = TextUtils2.formatCount(commentCount)

        removeEmptyFooter()
    }

    /**
     * With no comments, the user is sent straight to the editor, because an empty dialog would
     * show nothing. Otherwise the dialog opens.
     */
    override fun onShowComments() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4101
            ).isSupported
        ) {
            return
        }
        val count = chapterDetail?.commentCount ?: 0
        if (count <= 0) {
            showCommentEdit()
        } else {
            commentDialog.show()
        }
    }

    override fun getListAdapter(): ListAdapter {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 4117)
        if (result.isSupported) {
            return result.result as ListAdapter
        }
        return listAdapter
    }

    /**
     * Only plays the like animation. The like state, the icon and the count change later, through
     * onLikeChanged or onLikeFailed.
     */
    override fun onPraiseClick() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4128
            ).isSupported
        ) {
            return
        }
        // 如果lottie正在播放动画，直接返回
        if (praiseLottie.isAnimating) return
        // On end or cancel, the listener removes itself, so repeated taps do not pile up
        // listeners. On start, the static image becomes INVISIBLE, which keeps its layout space,
        // while the lottie view is shown.
        val listener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animation),
                        this,
                        patchRedirect,
                        false,
                        4095
                    ).isSupported
                ) {
                    return
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animation),
                        this,
                        patchRedirect,
                        false,
                        4096
                    ).isSupported
                ) {
                    return
                }
                praiseImage.visibility = View.VISIBLE
                praiseLottie.visibility = View.GONE
                praiseLottie.removeAnimatorListener(this)
            }

            override fun onAnimationCancel(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animation),
                        this,
                        patchRedirect,
                        false,
                        4093
                    ).isSupported
                ) {
                    return
                }

                praiseImage.visibility = View.VISIBLE
                praiseLottie.removeAnimatorListener(this)
                praiseLottie.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(animation),
                        this,
                        patchRedirect,
                        false,
                        4094
                    ).isSupported
                ) {
                    return
                }

                praiseImage.visibility = View.INVISIBLE
                praiseLottie.visibility = View.VISIBLE
            }
        }

        praiseLottie.addAnimatorListener(listener)
        praiseLottie.speed = 1.5f
        praiseLottie.playAnimation()
    }

    /**
     * Applies one page of loaded comments. A null list is handled as a failure on that page.
     * Worked example: page 1 with 8 comments and commentCount 12 removes the failed and loading
     * footers, picks a non-empty hint, clears the rows, adds 5 cards, and adds the more footer
     * because 12 >= 5. An empty page 1 clears the rows, removes the more footer and shows the
     * empty footer. An empty later page adds nothing and only removes the empty footer.
     */
    override fun handleLoaded(list: List<DetailComment>?, page: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(list, Integer.valueOf(page)),
                this,
                patchRedirect,
                false,
                4118
            ).isSupported
        ) {
            return
        }
        if (list == null) {
            handleLoadFailure("", page)
            return
        }

        removeFailedFooter()
        removeLoadingFooter()
        if (page == 1) {
            updateEmptyHint(list.isEmpty())
        }

        val endOfList = list.isEmpty()
        val rows = ArrayList<Any>()
        if (endOfList && page == 1) {
            clearCommentItems()
            // addItems receives an empty list here, so only the clearing above changes the rows.
            commentController.addItems(rows)
            removeMoreFooter()
            addEmptyFooter()
        } else {
            removeEmptyFooter()
            for (comment in list) {
                // The size check runs before each add, so rows never exceed MAX_VISIBLE_COMMENTS.
                // With 10 comments and a limit of 5, the loop stops after 5 rows.
                if (rows.size >= MAX_VISIBLE_COMMENTS) {
                    break
                }
                rows.add(buildCommentCard(comment))
            }
            if (page == 1) {
                clearCommentItems()
            }
            commentController.addItems(rows)
            // The let block returns Unit, which is never null, so the elvis branch runs only when
            // takeIf yields null. That is, the more footer is removed only when the total is below
            // MAX_VISIBLE_COMMENTS.
            commentMoreCard.count.takeIf {
                it >= MAX_VISIBLE_COMMENTS
            }?.let {
                addMoreFooter()
            } ?: removeMoreFooter()
        }
    }

    /**
     * Only a failed first page clears the rows and shows the retry footer. A failed later page
     * keeps the rows already shown and just drops the loading footer.
     */
    override fun handleLoadFailure(message: String?, page: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(message, Integer.valueOf(page)),
                this,
                patchRedirect,
                false,
                4108
            ).isSupported
        ) {
            return
        }
        if (page == 1) {
            clearCommentItems()
            removeMoreFooter()
            addFailedFooter()
        }
        removeLoadingFooter()
    }

    /**
     * Events for any other item id are ignored. Worked example: likeCount 0 with liked false gives
     * -1. The stored count is clamped to 0, and the label falls back to the plain praise text.
     * Only a like, not an unlike, is tracked.
     */
    override fun onLikeChanged(fromPage: String?, liked: Boolean, itemId: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(fromPage, (if (liked) 1 else 0).toByte(), itemId),
                this,
                patchRedirect,
                false,
                4133
            ).isSupported
        ) {
            return
        }
        if (itemId != chapterDetail?.itemId) {
            return
        }
        val icon: Drawable? = if (liked) {
            WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like_active)
        } else {
            WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray)
        }
        praiseImage.setImageDrawable(icon)
        chapterDetail?.isUserLike = liked
        var likeCount: Int = chapterDetail?.likeCount ?: 0
        likeCount = if (liked) likeCount + 1 else likeCount - 1
        chapterDetail?.likeCount = if (likeCount >= 0) likeCount else 0
        praiseCount.text =
            if (likeCount <= 0) activity.getString(R.string.praise) else TextUtils2.formatCount(likeCount)

        if (liked) {

            ComicTrackHelper.trackComicEventSecondary(
                activity,
                Event.create("like").addParams("like_type", "item")
            )
        }
    }

    /**
     * liked is the state that could not be applied, so the icon returns to the opposite state. The
     * stored count is not touched here, and the error message is shown as a toast.
     */
    override fun onLikeFailed(errorMessage: String?, liked: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(errorMessage, (if (liked) 1 else 0).toByte()),
                this,
                patchRedirect,
                false,
                4111
            ).isSupported
        ) {
            return
        }
        val icon: Drawable? = if (liked) {
            WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like, R.color.D_Gray)
        } else {
            WidgetUtil.getDrawable(R.drawable.d_ic_glyphs_like_active)
        }
        praiseImage.setImageDrawable(icon)
        MyToast.show(errorMessage)
    }

    /**
     * Switches the list to a new chapter and resets the sort to "hot". If either header card is
     * already in the list, both headers are refreshed in place with a timestamp. Otherwise they
     * are added through bindChapterWithoutComments. Both paths end by requesting page 1 and
     * clearing the current rows.
     */
    override fun bindChapter(detail: ComicChapterDetail) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(detail),
                this,
                patchRedirect,
                false,
                4135
            ).isSupported
        ) {
            return
        }

        sortOrder = "hot"
        chapterSwitchCard.nextItemId = detail.nextChapterId
        chapterSwitchCard.previousItemId = detail.prevChapterId
        if (commentController.getHeaderIndex(chapterSwitchCard) >= 0
            || commentController.getHeaderIndex(commentHeaderCard) >= 0
        ) {
            commentController.updateHeader(chapterSwitchCard, System.currentTimeMillis())
            commentController.updateHeader(commentHeaderCard, System.currentTimeMillis())
        } else {
            bindChapterWithoutComments(detail)
        }
        listener?.loadComments(detail.itemId, 1, sortOrder)
        clearCommentItems()
    }

    /**
     * Adds the chapter-switch header first and then the comment header, so they appear in that
     * order. It then requests page 1 and clears the rows.
     */
    override fun bindChapterWithoutComments(detail: ComicChapterDetail) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(detail),
                this,
                patchRedirect,
                false,
                4124
            ).isSupported
        ) {
            return
        }
        chapterSwitchCard.nextItemId = detail.nextChapterId
        chapterSwitchCard.previousItemId = detail.prevChapterId
        commentController.addHeader(chapterSwitchCard)
        commentController.addHeader(commentHeaderCard)
        listener?.loadComments(detail.itemId, 1, sortOrder)
        clearCommentItems()

    }

    /**
     * Shows only the loading footer among the failed, empty and loading footers. The more footer
     * is left as it is.
     */
    override fun onReset() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4113
            ).isSupported
        ) {
            return
        }

        removeFailedFooter()
        removeEmptyFooter()
        addLoadingFooter()
    }

    /**
     * Picks a random guide line from one of two string arrays, chosen by whether the first page
     * came back empty. A blank entry leaves the previous guide text in place.
     */
    private fun updateEmptyHint(empty: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (empty) 1 else 0).toByte()),
                this,
                patchRedirect,
                false,
                4119
            ).isSupported
        ) {
            return
        }
        val arrayId: Int = if (empty) R.array.reply_0_content else R.array.reply_not_0_content

        val hints = activity.getResources().getStringArray(arrayId)

        val hint = hints[Random().nextInt(hints.size)]

        if (!TextUtils.isEmpty(hint)) {
            commentGuide.text = hint
        }
    }

    private fun clearCommentItems() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4136
            ).isSupported
        ) {
            return
        }

        // Iterates over a snapshot copy, so removing cards from the live list does not disturb the
        // loop. Only items are removed; headers and footers remain.
        for (card in ArrayList(commentController.getItems())) {
            commentController.getItems().remove(card)
        }

    }

    /**
     * Each add helper inserts its card at footer position 0, so a newly added footer appears above
     * footers already present. The index check makes a repeated add a no-op.
     */
    private fun addEmptyFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4099
            ).isSupported
        ) {
            return
        }
        val emptyData = commentEmptyCard
        if (commentController.getFooterIndex(emptyData) <= -1) {
            commentController.addFooter(0, emptyData)
        }
    }

    /**
     * Each remove helper does nothing when its card is not currently a footer.
     */
    private fun removeEmptyFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4138
            ).isSupported
        ) {
            return
        }
        val emptyData = commentEmptyCard
        if (commentController.getFooterIndex(emptyData) >= 0) {
            commentController.removeFooter(emptyData)
        }
    }

    private fun addFailedFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4126
            ).isSupported
        ) {
            return
        }
        val failedData = commentFailedCard
        if (commentController.getFooterIndex(failedData) <= -1) {
            commentController.addFooter(0, failedData)
        }
    }

    private fun removeFailedFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4139
            ).isSupported
        ) {
            return
        }
        val failedData = commentFailedCard
        if (commentController.getFooterIndex(failedData) >= 0) {
            commentController.removeFooter(failedData)
        }
    }

    private fun addLoadingFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4140
            ).isSupported
        ) {
            return
        }
        val loadingData = commentLoadingCard
        if (commentController.getFooterIndex(loadingData) <= -1) {
            commentController.addFooter(0, loadingData)
        }
    }

    private fun removeLoadingFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4097
            ).isSupported
        ) {
            return
        }
        val loadingData = commentLoadingCard
        if (commentController.getFooterIndex(loadingData) >= 0) {
            commentController.removeFooter(loadingData)
        }
    }

    private fun addMoreFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4121
            ).isSupported
        ) {
            return
        }
        val moreData = commentMoreCard
        if (commentController.getFooterIndex(moreData) <= -1) {
            commentController.addFooter(0, moreData)
        }
    }

    private fun removeMoreFooter() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4112
            ).isSupported
        ) {
            return
        }
        val moreData = commentMoreCard
        if (commentController.getFooterIndex(moreData) >= 0) {
            commentController.removeFooter(moreData)
        }
    }

    /**
     * Wraps a comment in a CommentReplyDraft for the list. The chapter item id goes in hint,
     * "comment_chapter"-style item type "comic_chapter" goes in content, and text starts empty.
     * Both loaded and newly posted comments use this.
     */
    private fun buildCommentCard(comment: DetailComment): CommentReplyDraft {
        val result = PatchProxy.proxy(arrayOf<Any?>(comment), this, patchRedirect, false, 4134)
        if (result.isSupported) {
            return result.result as CommentReplyDraft
        }
        return CommentReplyDraft().apply {
            this.comment = comment
            hint = chapterDetail?.itemId
            content = "comic_chapter"
            text = ""
        }

    }

    // The checkpoint aspect requires login before the editor is opened
    @Checkpoint(action = "comment", args = ["resume_action"], async = true, force = true, value = "login")
    private fun showCommentEdit() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                patchRedirect,
                false,
                4125
            ).isSupported
        ) {
            return
        }
        // When the activity has entrance info, a handler is registered under its entrance name,
        // and it appends the entrance parameters to each event passed to it.
        val entranceInfo = activity.getEntranceInfo()
        if (entranceInfo != null) {
            EntranceManager.getInstance().setEntrance(
                entranceInfo.getEntranceName(), object : TrackHandlerWrapper() {
                    override fun handleTrackEvent(event: Event) {
                        if (PatchProxy.proxy(
                                arrayOf<Any?>(event),
                                this,
                                patchRedirect,
                                false,
                                4092
                            ).isSupported
                        ) {
                            return
                        }
                        event.addParams(entranceInfo.getParams())
                    }
                })
        }
        // The editor receives the chapter item id, or null when no chapter is bound.
        val param = EditCommentParam()
        param.itemType = "comic_chapter"
        param.itemId = chapterDetail?.itemId
        CMC.getService(IItemService::class.java).goCommentEditActivity(
            activity, param, 201
        )
    }

    /**
     * Runs on the main thread because it updates views. It removes the comment plus its reported
     * comment count from the total. Example: a total of 10 and an event count of 2 give 10 - 3 =
     * 7. A result below zero changes nothing. When the total reaches 0 and no rows remain, the
     * more footer is swapped for the empty footer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReplyDeleted(event: ItemCommentPayload) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event),
                this,
                patchRedirect,
                false,
                4122
            ).isSupported
        ) {
            return
        }
        if (chapterDetail?.itemId == event.itemId) {
            val count = event.content.getComments_count() + 1
            val comment_count = chapterDetail?.commentCount ?: return
            val commentCount: Int = comment_count - count
            if (commentCount < 0) return
            chapterDetail?.commentCount = commentCount
            commentButton.text =
                if (commentCount == 0) activity.getString(R.string.comment) else TextUtils2.formatCount(commentCount)
            if (commentCount == 0) {
                if (commentController.itemCount == 0) {
                    removeMoreFooter()
                    addEmptyFooter()
                }
            }
        }
    }

    /**
     * This overload is chosen by the payload type and is separate from the contract's
     * onCommentAdded. It only increments the stored count and the button label; it inserts no
     * card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentAdded(event: ReplyCommentPayload) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event),
                this,
                patchRedirect,
                false,
                4129
            ).isSupported
        ) {
            return
        }
        if (chapterDetail?.itemId == event.itemId) {
            val comment_count = chapterDetail?.commentCount ?: return
            val commentCount: Int = comment_count + 1
            if (commentCount < 0) return
            chapterDetail?.commentCount = commentCount
            commentButton.text =
                if (commentCount <= 0) activity.getString(R.string.comment) else TextUtils2.formatCount(commentCount)
        }
    }

    /**
     * Decrements the total by one and ignores a result below zero. Unlike onReplyDeleted, it
     * leaves the footers unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDeleted(event: CommentPayload) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(event),
                this,
                patchRedirect,
                false,
                4109
            ).isSupported
        ) {
            return
        }
        if (chapterDetail?.itemId == event.itemId) {
            val comment_count = chapterDetail?.commentCount ?: return
            val commentCount: Int = comment_count - 1
            if (commentCount < 0) return
            chapterDetail?.commentCount = commentCount
            commentButton.text =
                if (commentCount <= 0) activity.getString(R.string.comment) else TextUtils2.formatCount(commentCount)
        }
    }

    // The contract's other names for the panel's jobs, each handed to the member that does it.
    override fun getCommentAdapter() = listAdapter

    /**
     * Always treated as page 1, so the given list replaces the current rows.
     */
    override fun showComments(commentList: List<DetailComment>, totalNum: Int) = handleLoaded(commentList, 1)

    override fun addComment(comment: DetailComment) = onCommentAdded(comment)

    /**
     * Produces the empty-state hint and the empty footer through the page-1 path in handleLoaded.
     */
    override fun showEmptyComments() = handleLoaded(emptyList(), 1)

    /**
     * Shows the loading footer and hides the failed and empty footers.
     */
    override fun showLoadingComments() = onReset()

    override fun hideLoadingComments() = removeLoadingFooter()

    /**
     * Clears the rows and shows the retry footer, as for a failed first page.
     */
    override fun showErrorComments() = handleLoadFailure("", 1)

    override fun updateCount(wId: String, reviewNum: Int) {
        // The object is changed in place and then assigned back, so the setter runs again and
        // refreshes every label and count card. A different id changes nothing.
        if (wId == chapterDetail?.itemId) chapterDetail = chapterDetail?.apply { commentCount = reviewNum }
    }

    /**
     * Passes an empty fromPage. The like is tracked only when isPraise is true.
     */
    override fun setPraised(wId: String, isPraise: Boolean) = onLikeChanged("", isPraise, wId)

    override fun refreshComments() {
        // Without a chapter item id, no request is made.
        listener?.loadComments(chapterDetail?.itemId ?: return, 1, sortOrder)
    }

    /**
     * Does not fetch another page. It opens the dialog, or the editor when the count is zero.
     */
    override fun loadMoreComments() = onShowComments()

    override fun showChapterInfo(detail: ComicChapterDetail) {
        // Only the setter runs, which refreshes labels and counts; the comment list is not
        // reloaded.
        chapterDetail = detail
    }

    override fun showChapterComments(detail: ComicChapterDetail) = bindChapter(detail)

    override fun setReplyState(wId: String, publish: Boolean, reply: String) {
        // Only non-empty reply text for the current chapter replaces the guide text.
        if (wId == chapterDetail?.itemId && reply.isNotEmpty()) commentGuide.text = reply
    }

    companion object {
        // Hotfix redirect consulted before each method body runs
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        /**
         * Caps the rows added per page, and is also the total at which the more footer appears.
         * For example, a total of 5 shows it, while a total of 4 removes it.
         */
        const val MAX_VISIBLE_COMMENTS = 5
    }
}
