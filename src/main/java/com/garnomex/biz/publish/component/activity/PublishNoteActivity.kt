/*
 * Hosts the note publishing screen. onCreate restores or creates a PostItem, reads launch extras
 * into arguments, photos and edit data, then builds a PublishPresenter3 and a PublishView and
 * links them. This order is required because createPresenter dereferences postItem and arguments
 * with !!. Results from child screens reach onActivityResult and are forwarded to the presenter or
 * view, while finished image edits arrive as EventBus events. PublishStateManager is initialised
 * in initArgs, supplies page info and log params for tracking, and is released in onDestroy.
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
import com.garnomex.biz.publish.component.presenter.PublishPresenter3
import com.garnomex.biz.publish.component.view.PublishView
import com.garnomex.biz.publish.manager.PublishStateManager
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.bve.ImageEditData
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.model.publish.ImageEditEndEvent
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.PageInfo
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.mira.Mira
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class PublishNoteActivity : BaseActivity() {
    /**
     * Created in initUi and null before that, so the lifecycle methods reach it only through safe
     * calls.
     */
    private var presenter: PublishPresenter3? = null
    var layoutView: PublishView? = null

    /**
     * Built in initArgs; createPresenter uses it with !!, so initArgs must run before initUi.
     */
    var arguments: PublishArguments? = null
    var postItem: PostItem? = null
    /**
     * True only when the intent carried a PostItem under drafts_post_item; it selects the "draft"
     * scene.
     */
    private var isDraft = false

    private var defaultWork: String? = null
    private var tagTips: CharSequence? = null

    /**
     * Filled from launchWithPhotos extras; initUi applies these photos only when the list is
     * non-empty.
     */
    private var photoList: List<PhotoModel>? = null
    private var imageEditDataList: List<ImageEditData>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 10176).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.publish_parent_layout)
        // initPostItem must come before initArgs. initArgs may replace postItem with a draft and
        // then adds tags and work to whichever item survives, so a draft item replaces the one
        // carrying the restored draft key.
        initPostItem(savedInstanceState)
        setSlideable(false)
        initArgs()
        initUi()
        onPostInit()

        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onCreate", false)
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10187).isSupported) return
        val tags = intent?.getStringArrayExtra("args_default_tag")
        tagTips = intent?.getCharSequenceExtra("args_tag_tips")
        defaultWork = intent?.getStringExtra("args_default_work")

        // The value under this key is kept only if it is a PostItem. Any other value, or none,
        // leaves the restored item in place and isDraft false.
        val lastItem = intent?.getSerializableExtra("drafts_post_item")
        intent?.getSerializableExtra("drafts_post_item")?.let {
            if (lastItem != null && lastItem is PostItem) it else null
        }?.let {
            postItem = it as PostItem
            isDraft = true
        }

        // Tags and work are applied after the draft swap. If the post's optional section or its
        // tag list is null, the tags are silently dropped.
        tags?.forEach {
            postItem?.optional?.tags?.add(it)
        }

        defaultWork?.let {
            postItem?.work = it
        }

        arguments = PublishArguments().apply {
            title = App.context().resources.getString(R.string.publish_bcy_label)
            scenes = if (isDraft) "draft" else "publish"
            publishType = "note"
            this@PublishNoteActivity.tagTips?.let {
                this.tagTips = it
            }
        }

        // The shared state is initialised before page info is recorded. getCurrentPageInfo then
        // reads currentPage back from this same manager.
        with(PublishStateManager.getInstance()) {
            this.init()
            putPageInfo("source_page", getSourcePageInfo())
            putPageInfo("current_page", getCurrentPageInfo())
        }

        // Only the container type is checked; the element types are not verified here.
        photoList = intent?.getSerializableExtra(photosArgKey)?.let {
            if (it is MutableList<*>) it as MutableList<PhotoModel> else null
        }
        imageEditDataList = intent?.getSerializableExtra(imageEditArgKey)?.let {
            if (it is List<*>) it as List<ImageEditData> else null
        }
    }

    override fun initUi() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10173).isSupported) return
        val container = findViewById<LinearLayout>(R.id.publish_parent_layout)

        val imageEditExpValue = ExperimentFlags.getPublishNoteNew(true)

        // Image optimisation needs three things: the experiment flag must be null or non-zero, the
        // bve plugin must be installed, and the plugin version must be at least 56601. For
        // example, flag 0 disables it whatever the plugin, and flag null with plugin version 56600
        // also disables it.
        presenter = createPresenter((imageEditExpValue == null || imageEditExpValue != 0) && Mira.isPluginInstalled("com.garnomex.plugin.bve") && Mira.getInstalledPluginVersion("com.garnomex.plugin.bve") >= 56601)
        // The edit data is handed over right after creation, before the view is bound to this
        // presenter.
        presenter?.imageEditDataList = imageEditDataList

        layoutView = createLayoutView()
        layoutView?.apply {
            setPresenter(presenter)
            createView(container, true)
        }

        //设置图片
        photoList?.let {
            if (it.isNotEmpty()) {
                presenter?.setPhotos(it)
            }
        }
    }

    /**
     * Subclasses may override this to supply another view. A supported PatchProxy result is
     * returned in place of the default.
     */
    open fun createLayoutView(): PublishView {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10189)
        return if (patchProxyResult.isSupported) {
            (patchProxyResult.result as PublishView)
        } else {
            PublishView(this, this)
        }
    }

    open fun createPresenter(enableImageOpt: Boolean): PublishPresenter3 {
        val patchProxyResult = PatchProxy.proxy(arrayOf(enableImageOpt), this, changeQuickRedirect, false, 10174)
        return if (patchProxyResult.isSupported) {
            (patchProxyResult.result as PublishPresenter3)
        } else {
            // Both !! throw if this runs before initPostItem and initArgs have set their values.
            PublishPresenter3(postItem!!, this, arguments!!, this, enableImageOpt)
        }
    }

    private fun initPostItem(bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf(bundle), this, changeQuickRedirect, false, 10188).isSupported) return
        // Restores the post saved under postitem in the state bundle. A null bundle or a value
        // that is not a PostItem yields a fresh PostItem.
        postItem = (bundle?.getSerializable("postitem")?.let {
            if (it is PostItem) it else null
        } as? PostItem) ?: PostItem()

        //获取草稿key
        val draftKey = intent?.getStringExtra("drafts_draft_key")
        // Written even when null, which overwrites any key the restored item carried.
        postItem?.draftKey = draftKey
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10182).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onResume", true)
        super.onResume()
        // The presenter is started on every resume and finished on every pause, so the two calls
        // pair up across visits.
        presenter?.start()
        layoutView?.onShow()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onResume", false)
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10185).isSupported) return
        super.onPause()
        presenter?.finish()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10183).isSupported) return
        // Releases the shared state that initArgs initialised, and stops receiving image-edit
        // events.
        PublishStateManager.getInstance().release()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(keyCode, event), this, changeQuickRedirect, false, 10181)
        if (patchProxyResult.isSupported) {
            return (patchProxyResult.result as Boolean)
        }

        // 添加返回拦截
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            layoutView?.handleToolClick(-255)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 10184).isSupported) return
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 1 resets the view before applying the returned photos, while request 100
            // applies them without a reset. Neither request checks resultCode, so any returned
            // photos list is used.
            1 -> {
                layoutView?.reset()
                val pList = data?.extras?.getSerializable("photos")?.let {
                    if (it is MutableList<*>) it as MutableList<PhotoModel> else null
                }
                if (data != null && pList != null) {
                    presenter?.setPhotos(pList)
                }
            }
            //选图
            100 -> {
                val pList = data?.extras?.getSerializable("photos")?.let {
                    if (it is MutableList<*>) it as MutableList<PhotoModel> else null
                }
                if (data != null && pList != null) {
                    presenter?.setPhotos(pList)
                }
            }
            //@
            101 -> {
                // Text is inserted only for RESULT_OK with a non-empty personname.
                val result = if (resultCode == Activity.RESULT_OK) data else null
                if (result != null) {
                    val personName = result.getStringExtra("personname")
                    if (!TextUtils.isEmpty(personName)) {
                        layoutView?.insertText(personName)
                    }
                }
            }
            1001, 104 -> {
                // For 1001 with resultCode 1002 and an existing presenter, the post is submitted,
                // RESULT_OK is set and the screen finishes. Otherwise a returned postitem replaces
                // the current post: always for 104, and for 1001 only when resultCode is not 1002.
                // For example, 1001 with result 1002 and a null presenter falls through but
                // changes nothing.
                if (requestCode == 1001) {
                    val p = presenter
                    if (p != null && resultCode == 1002) {
                        p.submit()
                        this.setResult(Activity.RESULT_OK)
                        finish()
                        return
                    }
                }

                (data?.getSerializableExtra("postitem")?.let {
                    if (it is PostItem) it else null
                } as? PostItem)?.let {
                    if (data != null && (requestCode == 104 || resultCode != 1002)) {
                        postItem = it
                        presenter?.setPost(postItem)
                    }
                }
            }
            108 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Missing data, or data that is not a CollectionDetail, passes null to the
                    // view.
                    val obj = if (data != null && data.getSerializableExtra("data") is CollectionDetail) data.getSerializableExtra("data") as CollectionDetail? else null
                    layoutView?.onCollectionSelected(obj)
                }
            }
        }
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 10186).isSupported) return
        // Every tracked event gets publish_type "note", plus the manager's shared log params when
        // they exist, before the parent handles it.
        event?.addParams("publish_type", "note")
        if (PublishStateManager.getInstance().logParams != null) {
            event?.addParams(PublishStateManager.getInstance().logParams)
        }
        super.handleTrackEvent(event)
    }

    override fun getCurrentPageInfo(): PageInfo {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10178)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as PageInfo
        }
        // Starts from the manager's current page, or a new publish_process page if there is none.
        // The post's schedule flag (1 or 0) and schedule time are then written with replace
        // semantics, so repeated calls keep them current.
        var pageInfo = PublishStateManager.getInstance().currentPage
        if (pageInfo == null) {
            pageInfo = PageInfo.create("publish_process")
        }
        postItem?.let {
            pageInfo.addOrReplaceParams("is_publish_schedule", if (it.isTiming) 1 else 0)
            pageInfo.addOrReplaceParams("schedule_time", it.timingTime)
        }

        return pageInfo
    }

    override fun getSourcePageInfo(): PageInfo? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10180)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as PageInfo
        }
        // Prefers the source page held by the manager and otherwise defers to the parent.
        val superPage = PublishStateManager.getInstance().sourcePage
        return superPage ?: super.getSourcePageInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageEditEnd(event: ImageEditEndEvent) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 10175).isSupported) return
        // Empty edit results are ignored, so the current photos stay unchanged.
        if (event.photoList.isNotEmpty()) {
            presenter?.setPhotos(event.photoList)
        }
    }

    /**
     * Runs at the end of setup in onCreate, after initUi and before EventBus registration. It is
     * empty here so subclasses can add their own steps.
     */
    open fun onPostInit() {}

    companion object Launcher {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Extra keys shared by launchWithPhotos, which writes them, and initArgs, which reads
         * them.
         */
        const val photosArgKey = "args_photos"
        const val imageEditArgKey = "args_img_edit_data"

        fun launch(context: Context, defTags: Array<String>?, defWork: String?, tagTips: CharSequence?, requestCode: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, defTags, defWork, tagTips, requestCode), this, changeQuickRedirect, false, 10170).isSupported) return
            val intent = Intent(context, PublishNoteActivity::class.java)
            intent.putExtra("args_default_tag", defTags)
            intent.putExtra("args_tag_tips", tagTips)
            intent.putExtra("args_default_work", defWork)

            // A result can only return to an Activity. Other contexts start the screen without
            // one, and requestCode goes unused.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        fun launchForDraft(context: Context, data: PostItem?, requestCode: Int) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, data, requestCode), this, changeQuickRedirect, false, 10171).isSupported) return
            val intent = Intent(context, PublishNoteActivity::class.java)
            // A null data still puts the extra; initArgs then finds no PostItem and treats the
            // launch as a new post.
            intent.putExtra("drafts_post_item", data as Serializable?)

            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Always starts without a result, even from an Activity. The Serializable casts throw
         * ClassCastException if either list type is not Serializable.
         */
        fun launchWithPhotos(context: Context, draftKey: String?, photoList: MutableList<PhotoModel>, imageEditData: MutableList<ImageEditData>, defTags: Array<String>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, draftKey, photoList, imageEditData, defTags), this, changeQuickRedirect, false, 10172).isSupported) return
            val intent = Intent(context, PublishNoteActivity::class.java)
            intent.putExtra("drafts_draft_key", draftKey)
            intent.putExtra(photosArgKey, photoList as Serializable)
            intent.putExtra(imageEditArgKey, imageEditData as Serializable)
            intent.putExtra("args_default_tag", defTags)

            context.startActivity(intent)
        }
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 10177).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // This uses the same check with the condition inverted: the trace and the parent call run
        // only when the proxy does not handle the call.
        if (!PatchProxy.proxy(arrayOf(hasFocus), this, changeQuickRedirect, false, 10179).isSupported) {
            ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishNoteActivity", "onWindowFocusChanged", true)
            super.onWindowFocusChanged(hasFocus)
        }
    }

}
