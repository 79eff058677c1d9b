package com.garnomex.biz.item.detail.article.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.article.viewmodel.ArticleDetailViewModel
import com.garnomex.biz.item.network.ItemDataCallback
import com.garnomex.biz.item.network.ItemNetwork
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CommentRequest
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.model.GoDetailOptionalParam
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYNetError

/**
 * The article page that the item navigator opens for an "article" item in the normal app mode. It
 * loads the item's detail by the id in the intent and shows its title and its text.
 */
class ArticleDetailActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startFromActivity(activity: Activity, requestCode: Int, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?) {
            activity.startActivityForResult(createIntent(activity, itemId, type, actionSource, param), requestCode)
        }

        @JvmStatic
        fun start(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?, newTask: Boolean) {
            val intent = createIntent(context, itemId, type, actionSource, param)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * The extras the navigator's own detail intent carries.
         */
        private fun createIntent(context: Context, itemId: String?, type: String?, actionSource: String?, param: GoDetailOptionalParam?): Intent {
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

    private var itemId: String? = null
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var progress: BcyProgress

    /** The article's view model: a posted comment goes to the top of its comments (CommentCallback). */
    val viewModel: ArticleDetailViewModel by lazy { ViewModelProvider(this)[ArticleDetailViewModel::class.java] }

    /** Switched off once a comment was sent or failed (CommentCallback). */
    var autoPlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        initArgs()
        initUi()
        initData()
    }

    override fun initArgs() {
        super.initArgs()
        itemId = intent.getStringExtra("item_id")
    }

    override fun initUi() {
        super.initUi()
        findViewById<TextView>(R.id.base_action_bar_home).setOnClickListener { finish() }
        titleView = findViewById(R.id.article_detail_title)
        contentView = findViewById(R.id.article_detail_content)
        progress = findViewById(R.id.common_progress)
        progress.setOnRetryListener {
            initData()
        }
    }

    override fun initData() {
        super.initData()
        progress.state = ProgressState.ING
        ItemNetwork.fetchItemDetail(itemId, null, object : ItemDataCallback() {
            override fun onDataResult(data: Complex?) {
                showArticle(data)
            }

            override fun onDataError(error: BCYNetError?) {
                progress.state = ProgressState.FAIL
            }
        })
    }

    private fun showArticle(complex: Complex?) {
        if (complex == null) {
            progress.state = ProgressState.FAIL
            return
        }
        titleView.text = complex.title
        contentView.text = Html.fromHtml(complex.content ?: complex.plain ?: "", Html.FROM_HTML_MODE_LEGACY)
        progress.state = ProgressState.DONE
    }

    /** Posts the text as a comment on this article; CommentCallback takes the answer and resends on a retry. */
    fun sendCommentText(text: String) {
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
