/*
 * Hosts the article publishing screen: it builds a PostItem from saved state or the launching
 * intent, applies the default tag, work, chapter-based title and draft extras to it, and packs the
 * scene into PublishArguments. onCreate runs loadPostItem before initArgs and initUi, because both
 * read postItem and initUi also needs arguments. The presenter and editor view share the PostItem,
 * which is replaced when a child screen returns one through onActivityResult. Page info, log
 * params and entrance info for tracking pass through the PublishStateManager singleton, which
 * initArgs initializes and onDestroy releases. The companion launchers start the screen for a
 * result when given an Activity, and without one otherwise.
 */
package com.garnomex.biz.publish.component.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.LinearLayout

import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.model.PublishArguments
import com.garnomex.biz.publish.component.presenter.ArticlePublishPresenter
import com.garnomex.biz.publish.component.view.ArticlePublishView
import com.garnomex.biz.publish.manager.PublishStateManager
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.EntranceInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.track.PageInfo

import java.io.File

import org.json.JSONObject

open class PublishArticleActivity : BaseActivity() {

    /**
     * loadPostItem always sets this. Results for request codes 2 and 104 replace it, and it is
     * kept in saved state under "postitem".
     */
    var postItem: PostItem? = null
    var isDraft: Boolean = false
    var draftId: String? = null
    var parentLayout: LinearLayout? = null
    var presenter: ArticlePublishPresenter? = null
    var editorView: ArticlePublishView? = null
    var tagTips: CharSequence? = null

    /**
     * initArgs replaces this default, and initUi dereferences it with !!, so any override of
     * initArgs must also assign it.
     */
    var arguments: PublishArguments? = PublishArguments()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.publish_parent_layout)
        setSlideable(false)
        loadPostItem(savedInstanceState)
        initArgs()
        initUi()
        logEntryEvent()
    }

    override fun initArgs() {
        // Default tags reach the post only when postItem and its optional tag collection exist.
        // Empty ids are skipped.
        var defaultTags = intent.getStringArrayExtra("args_default_tag")
        if (defaultTags != null) {
            for (id in defaultTags) {
                if (!TextUtils.isEmpty(id)) {
                    val item = postItem ?: continue
                    item.optional?.tags?.add(id)
                }
            }
        }

        val work = intent.getStringExtra("args_default_work")
        if (!TextUtils.isEmpty(work)) {
            postItem?.setWork(work)
        }

        // The title is rewritten only when both title and chapterCount are non-empty. For example,
        // title "Intro" with chapterCount "3" is passed to the format string with "Intro" and 4.
        // chapterCount must be numeric text, since toInt throws otherwise.
        if (!TextUtils.isEmpty(postItem?.title) && !TextUtils.isEmpty(postItem?.chapterCount)) {
            val count = postItem?.chapterCount?.toInt() ?: 0
            postItem?.title = String.format(App.context().resources.getString(R.string.publish_title_content_format), postItem?.title, count + 1)
        }

        tagTips = intent.getCharSequenceExtra("args_tag_tips")
        draftId = intent.getStringExtra("draft_id")
        // Draft mode depends only on a non-empty draft_id, and it selects the "draft" scene
        // instead of "publish".
        isDraft = !TextUtils.isEmpty(draftId)

        var arguments = PublishArguments().apply {
            setPublishType("article")
            setScenes(if (this@PublishArticleActivity.isDraft) "draft" else "publish")
            setDraftId(this@PublishArticleActivity.draftId)
            // Copies the activity's tag tips into the arguments handed to the presenter.
            tagTips = this@PublishArticleActivity.tagTips
        }

        this.arguments = arguments

        // init runs first so that the page infos stored afterwards go into the freshly set-up
        // manager state.
        PublishStateManager.getInstance().run {
            init()
            putPageInfo("source_page", getSourcePageInfo())
            putPageInfo("current_page", getCurrentPageInfo())
        }
    }


    override fun initUi() {
        parentLayout = findViewById<LinearLayout>(R.id.publish_parent_layout)
        // Both !! hold after onCreate, because loadPostItem always assigns postItem and initArgs
        // assigns arguments.
        presenter = ArticlePublishPresenter(postItem!!, this, arguments!!)
        editorView = ArticlePublishView(this, this as ITrackHandler)
        editorView?.setEditorUrl(intent?.getStringExtra("editor_url"))
        editorView?.setPresenter(presenter)
        editorView?.createView(parentLayout, true)
    }

    private fun loadPostItem(savedInstanceState: Bundle?) {
        var item: PostItem? = null
        // Restored state takes priority over the intent, so edits survive recreation. A missing or
        // non-PostItem value falls back to an empty PostItem.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("postitem") is PostItem) {
                item = savedInstanceState.getSerializable("postitem") as PostItem
            } else {
                item = PostItem()
            }
        } else {
            if (intent.getSerializableExtra("post_item") is PostItem) {
                item = intent.getSerializableExtra("post_item") as PostItem
            } else {
                item = PostItem()
            }
        }
        this.postItem = item ?: PostItem()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that loadPostItem reads when the activity is recreated.
        outState.putSerializable("postitem", postItem)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is handed to the editor view instead of closing the page directly
        if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called for the back key, so closing is left to the editor view's save
            // flow.
            editorView?.onSaveClicked()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 returns a file path, 2 and 104 return an updated PostItem, 101 returns a
        // person name, and 108 is forwarded to the editor view.
        when (requestCode) {
            1 -> {
                if (data == null) {
                    return
                }
                if (data.extras == null) {
                    return
                }
                val path = data.extras?.getString("path")
                // The path must be non-empty and name an existing file, otherwise nothing is
                // dispatched.
                if (!TextUtils.isEmpty(path) && File(path).exists()) {
                    // The id joins the path's hash with the current millis. For example, hash
                    // 12345 and millis 987 give "12345987", so picking the same file twice still
                    // yields distinct ids. The view and the presenter receive the same id so they
                    // can pair it with the path.
                    val id = "${path?.hashCode()}${System.currentTimeMillis()}"
                    editorView?.dispatchCallback(path, id)

                    presenter?.addTagPair(path, id)
                }
            }
            2 -> {
                if (data != null && data.getSerializableExtra("postitem") is PostItem) {
                    postItem = data.getSerializableExtra("postitem") as PostItem
                    presenter?.postItem = postItem
                }
                // A result code of 1002 ends publishing through finishPublish, even when no
                // PostItem came back.
                if (resultCode == 1002) {
                    finishPublish()
                }
            }
            104 -> {
                if (data != null && data.getSerializableExtra("postitem") is PostItem) {
                    postItem = data.getSerializableExtra("postitem") as PostItem
                    presenter?.postItem = postItem
                    // For a 104 result, the returned timing flag controls the self-visible tip and
                    // the timing tip is hidden.
                    postItem?.let {
                        editorView?.setSelfVisibleTip(it.isTiming)
                        editorView?.setTimingTipVisible(false)
                    }
                }
            }
            101 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val name = data.getStringExtra("personname")
                    // Builds the JSON {"text":"@name","type":"summary"} for the editor's
                    // insert-text JS event.
                    val json = JSONObject().apply {
                        put("text", "@$name")
                        put("type", "summary")
                    }
                    editorView?.sendJsEvent("editor.onInsertText", json)
                }
            }
            108 -> {
                editorView?.onActivityResult(requestCode, resultCode, data)
            }
        }

    }

    /**
     * Clears the presenter's tags and reports RESULT_OK to the caller before closing.
     */
    fun finishPublish() {
        presenter?.clearTags()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // presenter start and finish are paired with resume and pause.
        presenter?.start()
        editorView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.finish()
    }

    override fun onDestroy() {
        presenter?.showTags()
        editorView?.reloadPage()

        // Releases the manager set up in initArgs, before the base class tears down.
        PublishStateManager.getInstance().release()
        super.onDestroy()
    }

    /**
     * The manager's current page is reused when it has one. For example, a timing post adds
     * is_publish_schedule 1 along with its schedule_time.
     */
    override fun getCurrentPageInfo(): PageInfo {
        var info = PublishStateManager.getInstance().currentPage
        if (info == null) {
            info = PageInfo.create("publish_process")
        }

        postItem?.let {
            info.addOrReplaceParams("is_publish_schedule", if (it.isTiming) 1 else 0)
            info.addOrReplaceParams("schedule_time", postItem!!.timingTime)
        }
        return info
    }

    override fun handleTrackEvent(event: Event?) {
        // Every event is tagged with publish_type "article" and the manager's shared log params
        // before base handling.
        event?.addParams("publish_type", "article")

        var logParam = PublishStateManager.getInstance().logParams
        if (logParam != null && event != null) {
            event.addParams(logParam)
        }
        super.handleTrackEvent(event)
    }

    override fun getEntranceInfo(): EntranceInfo? {
        var entranceInfo = super.getEntranceInfo()
        // Each call records the entrance info in the manager as well as returning it.
        PublishStateManager.getInstance().setEntranceInfo(entranceInfo)
        return entranceInfo
    }

    override fun getSourcePageInfo(): PageInfo? {
        // The manager's stored source page takes priority over the base class's.
        return PublishStateManager.getInstance().sourcePage ?: super.getSourcePageInfo()
    }

    /**
     * Called last in onCreate. It is empty here so that subclasses can log their own entry event.
     */
    open fun logEntryEvent() {

    }

    companion object {

        /**
         * Every launcher returns silently for a null context. An Activity context uses
         * startActivityForResult with requestCode, while any other context starts the screen
         * without a result, ignoring requestCode.
         */
        fun launchWithPostItem(context: Context?, postItem: PostItem?, requestCode: Int) {
            if (context == null) {
                return
            }
            val i = Intent(context, PublishArticleActivity::class.java)
            i.putExtra("post_item", postItem)
            if (context is Activity) {
                val a = context
                a.startActivityForResult(i, requestCode)
            } else {
                context.startActivity(i)
            }
        }

        /**
         * These extras are read by initArgs as default tags, work and tag tips.
         */
        fun launch(context: Context?, tag: Array<String>?, work: String?, tagTips: CharSequence?, requestCode: Int) {
            if (context == null) {
                return
            }
            val i = Intent(context, PublishArticleActivity::class.java)
            i.putExtra("args_default_tag", tag)
            i.putExtra("args_default_work", work)
            i.putExtra("args_tag_tips", tagTips)
            if (context is Activity) {
                val a = context
                a.startActivityForResult(i, requestCode)
            } else {
                context.startActivity(i)
            }
        }

        /**
         * A non-empty draft_id switches initArgs to the draft scene.
         */
        fun launchDraft(context: Context?, draft_id: String?, requestCode: Int) {
            if (context == null) {
                return
            }
            val i = Intent(context, PublishArticleActivity::class.java)
            i.putExtra("draft_id", draft_id)
            if (context is Activity) {
                val a = context
                a.startActivityForResult(i, requestCode)
            } else {
                context.startActivity(i)
            }
        }

        /**
         * initUi passes this URL to the editor view.
         */
        fun launchEditor(editorUrl: String?, context: Context?, requestCode: Int) {
            if (context == null) {
                return
            }
            val i = Intent(context, PublishArticleActivity::class.java)
            i.putExtra("editor_url", editorUrl)
            if (context is Activity) {
                val a = context
                a.startActivityForResult(i, requestCode)
            } else {
                context.startActivity(i)
            }
        }
    }
}
