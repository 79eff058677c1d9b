/*
 * Shows one article item: it reads the item id from its intent, asks ArticleDetailViewModel to
 * load the detail, and binds each LiveData the view model publishes to one part of the screen.
 * onCreate fixes the order of setup. Arguments come first so initData has the id, and the views
 * come next so the observers and the retry hook have targets. Loading, observing and EventBus
 * registration follow, and onDestroy undoes the registration. Comments are requested only once the
 * article itself has arrived with status 1, and a comment posted from the editor comes back
 * through onActivityResult into the view model. Sharing, collecting, commenting and liking all
 * read the loaded Complex and do nothing until it exists.
 */
package com.garnomex.biz.item.detail.article.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.article.viewmodel.ArticleDetailViewModel
import com.garnomex.biz.item.detail.utils.DetailMenuListener
import com.garnomex.biz.item.detail.utils.showShareMenu
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.model.CommentRequest
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.model.EditCommentParam
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.service.detail.CommentListCallback
import com.garnomex.commonbiz.service.detail.ICommentService
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.commonbiz.service.user.service.IAccountService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.commonbiz.widget.utilbar.CommentBar
import com.garnomex.commonbiz.widget.utilbar.CommentHintType
import com.garnomex.commonbiz.widget.viewgroup.DetailAuthorBar
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.request.SimpleParamsRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.garnomex.lib.net.BCYNetError

/**
 * The article page that the item navigator opens for an "article" item in the normal app mode. It
 * loads the item's detail by the id in the intent through ArticleDetailViewModel and binds what it
 * gives, as the other detail screens do: the title and text, the author bar, the comment count,
 * the comments, the comment bar (like, comment, collect) and the share panel.
 */
class ArticleDetailActivity : BaseActivity() {

    /**
     * Both entry points build the same intent through createIntent; they differ only in how it is
     * started.
     */
    companion object {
        @JvmStatic
        fun startFromActivity(activity: Activity, requestCode: Int, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?) {
            // The result comes back to the calling activity under requestCode; the extras are the
            // same as those start sets.
            activity.startActivityForResult(createIntent(activity, itemId, type, actionSource, param), requestCode)
        }

        @JvmStatic
        fun start(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?, newTask: Boolean) {
            val intent = createIntent(context, itemId, type, actionSource, param)
            // Android needs a new task to start an activity from a context that is not itself an
            // Activity, so the caller asks for the flag when its context is not one.
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * The extras the navigator's own detail intent carries.
         */
        private fun createIntent(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?): Intent {
            // Every key except item_id and type comes from param, so a null param gives no values
            // for them; within this class only item_id is read back, in initArgs.
            return Intent(context, ArticleDetailActivity::class.java).apply {
                putExtra("item_id", itemId)
                putExtra("type", type)
                putExtra("rule_id", param?.getRuleId())
                putExtra("action_source", actionSource)
                putExtra("history_from_comment", param?.isHistoryFromComment)
                putExtra("from_comment", param?.isFromComment)
                putExtra("from_selected_comment", param?.isFromSelectedComment)
                putExtra("from_push", param?.isFromPush)
            }
        }
    }

    /**
     * Null when the intent carried no id; initData then passes an empty string to the view model.
     */
    private var itemId: String? = null
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var progress: BcyProgress

    /** The article's view model: a posted comment goes to the top of its comments (CommentCallback). */
    val viewModel: ArticleDetailViewModel by lazy { ViewModelProvider(this)[ArticleDetailViewModel::class.java] }

    private lateinit var authorBar: DetailAuthorBar
    private lateinit var commentBar: CommentBar
    private lateinit var commentCountView: TextView
    /**
     * The comment list controller the comment service builds around the recycler view in initUi;
     * the commentsData observer feeds it.
     */
    private lateinit var comments: CommentListCallback
    /** Switched off once a comment was sent or failed (CommentCallback). */
    var autoPlay = false

    /**
     * initArgs must run before initData, which reads itemId, and initUi must run before
     * observeViewModel, whose observers write into the views it finds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        initArgs()
        initUi()
        initData()
        observeViewModel()
        // The registration is what delivers ActionClickInfo events to onDetailLikeEvent.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no events reach a destroyed page.
        EventBus.getDefault().unregister(this)
    }

    override fun initArgs() {
        super.initArgs()
        // Only the id is read; the other extras from createIntent are not used here.
        itemId = intent.getStringExtra("item_id")
    }

    override fun initUi() {
        super.initUi()
        findViewById<TextView>(R.id.base_action_bar_home).setOnClickListener { finish() }
        titleView = findViewById(R.id.article_detail_title)
        contentView = findViewById(R.id.article_detail_content)
        progress = findViewById(R.id.common_progress)
        // A retry reruns initData, which shows the loading state again and reloads the same id.
        progress.setOnRetryListener {
            initData()
        }
        authorBar = findViewById(R.id.author_bar)
        authorBar.setNextHandler(this)
        authorBar.setOnAuthorBarClickListener(object : DetailAuthorBar.OnAuthorBarClickListener {
            override fun onAuthorBarClick() {
                // Before the detail arrives, complexData has no value and a null uid is passed on.
                CMC.getService(IUserService::class.java).goPerson(this@ArticleDetailActivity, viewModel.complexData.value?.profile?.uid)
            }

            override fun onExpandToggled(isExpanded: Boolean) {}
        })
        commentCountView = findViewById(R.id.article_middle_comment_count)
        comments = CMC.getService(ICommentService::class.java).initRecyclerView(this, findViewById(R.id.article_detail_comment_recycler_view), this) {}
        commentBar = findViewById(R.id.article_comment_bar)
        commentBar.actionListener = { action -> onBarAction(action) }
        findViewById<View>(R.id.share).setOnClickListener {
            // Tapping share before the detail has loaded does nothing.
            val complex = viewModel.complexData.value ?: return@setOnClickListener
            showShareMenu(complex, this, this, "detail_select_more", DetailMenuListener(complex, this, this))
        }
    }

    override fun initData() {
        super.initData()
        // The progress view stays in the loading state until statusData reports.
        progress.state = ProgressState.ING
        viewModel.itemId = itemId ?: ""
        viewModel.loadItemDetail(itemId ?: "", null)
    }

    private fun observeViewModel() {
        // Only status 1 counts as success; any other value shows the fail state, whose retry
        // reloads. For example, status 0 gives FAIL.
        viewModel.statusData.observe(this) { status -> progress.state = if (status == 1) ProgressState.DONE else ProgressState.FAIL }
        viewModel.complexData.observe(this) { complex -> showArticle(complex) }
        // A null header, or one without author data, leaves the author bar as it was.
        viewModel.headerData.observe(this) { header -> header?.authorBarData?.let(authorBar::bind) }
        // When comments are banned, the label gets an empty string in place of the number;
        // otherwise it gets the count, for example "12".
        viewModel.middleData.observe(this) { middle ->
            commentCountView.text = getString(R.string.comment_with_num, if (middle.isCommentBan) "" else middle.commentCount.toString())
        }
        // A comment list that arrives before complexData has a value is dropped; otherwise it is
        // handed on with the article's type, id and author uid, and null fields become empty
        // strings.
        viewModel.commentsData.observe(this) { list ->
            val complex = viewModel.complexData.value ?: return@observe
            comments.onCommentsLoaded(list, complex.type ?: "", complex.item_id ?: "", complex.uid ?: "", -1)
        }
        // A null bar state hides the comment bar; otherwise the bar is shown and bound with the
        // like, collect and comment counts.
        viewModel.commentBarData.observe(this) { bar ->
            commentBar.visibility = if (bar == null) View.GONE else View.VISIBLE
            bar ?: return@observe
            commentBar.bindData(bar.itemId ?: "", bar.isBanned, bar.commentCount, bar.isUserLiked, bar.likeCount, bar.isCollected, bar.collectCount, CommentHintType.COMMENT)
        }
        // The like state changes apart from the full bar data, so only the praise icon is toggled.
        viewModel.likedData.observe(this) { liked -> commentBar.togglePraise(liked) }
        // A collect posts FeedItemId, an uncollect CommentItemId: the view model marks the item stale or not.
        viewModel.staleData.observe(this) { collected -> commentBar.toggleCollect(collected) }
    }

    /**
     * Binds the article text once the detail arrives, and starts the comment load on the first
     * successful detail.
     */
    private fun showArticle(complex: Complex) {
        // Any status other than 1 leaves the title and text empty and requests no comments.
        if (complex.status != 1) {
            return
        }
        titleView.text = complex.title
        // The HTML content is preferred, with the plain text as a fallback. When both are null the
        // view gets an empty string.
        contentView.text = Html.fromHtml(complex.content ?: complex.plain ?: "", Html.FROM_HTML_MODE_LEGACY)
        // Comments load only while none have arrived, sorted by "hot", so later detail updates do
        // not reload them.
        if (viewModel.commentsData.value == null) {
            viewModel.loadComments("hot")
        }
    }

    /**
     * Any action other than collect is taken as a comment request.
     */
    private fun onBarAction(action: String) {
        val complex = viewModel.complexData.value ?: return
        // Collecting needs a session: a signed-out user is sent to the login page with the
        // "collect" source and nothing is posted.
        if (action == CommentBar.actionCollect) {
            if (!SessionManager.getInstance().isLogin) {
                CMC.getService(IAccountService::class.java).goLoginPage(this, "collect")
                return
            }
            val request = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().userSession.token)
                .addParams("item_id", complex.item_id)
            val api = BCYCaller.getService(ItemApi::class.java)
            // user_favored holds a string: only "true" sends the delete request; any other value,
            // null included, sends the add request.
            BCYCaller.call(if (complex.user_favored == "true") api.deleteFavor(request) else api.addFavor(request), CollectToggleCallback(complex, this))
        } else if (SessionManager.getInstance().isLogin) {
            val param = EditCommentParam()
            param.itemType = complex.type
            param.itemUid = complex.uid
            param.itemId = complex.item_id
            CMC.getService(IItemService::class.java).goCommentEditActivity(this, param, 201)
        } else {
            CMC.getService(IAccountService::class.java).goLoginPage(this, "comment")
        }
    }

    /**
     * Only the comment editor's answer is handled here; other results pass to the base class
     * alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The editor hands back the posted comment under "valueone" with result 1999.
        if (requestCode == 201 && resultCode == 1999) {
            // A missing extra, or one that is not a DetailComment, ends here without changing the
            // list.
            viewModel.prependComment(data?.getSerializableExtra("valueone") as? DetailComment ?: return)
        }
    }

    /** The comment bar's like (CommentBar posts it): liked or unliked for this article, behind the sign-in check. */
    @Subscribe
    fun onDetailLikeEvent(event: ActionClickInfo) {
        // A like event before the detail has loaded is ignored.
        val complex = viewModel.complexData.value ?: return
        // Events for other items are ignored, and so are taps while the praise animation is still
        // running.
        if (event.itemId != complex.item_id || commentBar.isPraiseAnimating()) {
            return
        }
        // The current liked flag, item id and type go to the item service, with a TrackTagHandler
        // built from the event and the article.
        CMC.getService(IItemService::class.java).likeItem(this, complex.isUser_liked, complex.item_id, complex.type, TrackTagHandler(this, event, complex))
    }

    /** Posts the text as a comment on this article; CommentCallback takes the answer and resends on a retry. */
    fun sendCommentText(text: String) {
        // The request carries the session token, the id from the intent and the text;
        // CommentCallback gets the text as well.
        val request = CommentRequest()
        request.mToken = SessionManager.getInstance().userSession.token
        request.mItemId = itemId
        request.mDailyContent = text
        BCYCaller.call(BCYCaller.getService(ItemApi::class.java).doComment(request), CommentCallback(this, text))
    }

    /** A picture's double tap (ImageClickListener): the like animation plays over the article. */
    fun onScrollChanged() {
        DoubleClickAnimViewProvider.invoke()?.show(contentView)
    }
}
