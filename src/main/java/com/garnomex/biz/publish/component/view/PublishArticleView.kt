/*
 * Runs an article editor whose title, summary and body live in a web page loaded into a
 * BridgeWebView. Native toolbar items, panels and dialogs turn user actions into JS events, and JS
 * callbacks return generated HTML that is copied into the PostItem. initViews must run after
 * rootView is assigned: it binds views, creates the SafeHandler that later JS calls, tips and
 * track events are posted through, loads the page, builds toolbarItems, starts the autosave loop
 * and attaches keyboard/panel switching. Subclasses supply the PostItem, scene, dialog and bridge,
 * and react to toolbar actions, save success and editor readiness. Most methods first call
 * PatchProxy.proxy with their own id and return at once when the result isSupported.
 */
package com.garnomex.biz.publish.component.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout

import com.calvito.bcywebview.base.view.dialog.PluginApiDialog
import com.calvito.bcywebview.base.view.emoji.EmojiLayout
import com.calvito.bcywebview.biz.detail.atperson.AtPersonActivity
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.callback.ModelListener
import com.garnomex.biz.publish.callback.ResultListener
import com.garnomex.biz.publish.callback.SelectionListener
import com.garnomex.biz.publish.component.bridge.BridgeRegister
import com.garnomex.biz.publish.component.bridge.BridgeWebView
import com.garnomex.biz.publish.component.bridge.EditorBridge
import com.garnomex.biz.publish.component.model.ArticleTypefaceTrack
import com.garnomex.biz.publish.component.model.PublishFlags
import com.garnomex.biz.publish.component.view.dialog2.ActionBar
import com.garnomex.biz.publish.component.view.dialog2.ProgressStateView
import com.garnomex.biz.publish.component.view.toolbar.AtPersonItem
import com.garnomex.biz.publish.component.view.toolbar.CollectionItem
import com.garnomex.biz.publish.component.view.toolbar.EmojiItem
import com.garnomex.biz.publish.component.view.toolbar.FontItem
import com.garnomex.biz.publish.component.view.toolbar.ImageItem
import com.garnomex.biz.publish.component.view.toolbar.PunctuationItem
import com.garnomex.biz.publish.component.view.toolbar.SettingItem2
import com.garnomex.biz.publish.component.view.toolbar.ToolbarItem
import com.garnomex.biz.publish.component.widget.ArticlePreviewDialog
import com.garnomex.biz.publish.component.widget.AuthorSayView
import com.garnomex.biz.publish.component.widget.PublishPunctuationView
import com.garnomex.biz.publish.component.widget.TypesettingPanel
import com.garnomex.biz.publish.media.StringUtils2
import com.garnomex.biz.publish.rel.PostRightActivity
import com.garnomex.biz.publish.rel.SafeHandler
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.CollectInfo
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.collection.CollectionDetail
import com.garnomex.commonbiz.service.collection.ICollectionService
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.tips.BcyTipsBubble
import com.garnomex.design.tips.TipsBubbleParameter
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.js.spec.IJsLoadUrlResult
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.Timer

/**
 * 文章编辑View
 */
abstract class PublishArticleView(activity: Activity, trackHandler: ITrackHandler) : View.OnClickListener, SafeHandler.MessageListener {

    /**
     * Holds the shared changeQuickRedirect handed to every PatchProxy.proxy call, plus EMPTY_BODY,
     * which onSaveClicked treats as an empty body when deciding whether to skip the exit dialog.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 编辑器中空正文的默认内容
         */
        private const val EMPTY_BODY = "<p><br></p>"
    }

    /**
     * Must be assigned before initViews, since every findViewById there reads from it; reading any
     * lateinit view before initViews throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    /**
     * Assigned in the init block from the constructor argument; used for inflation, panels, tips
     * and startActivityForResult, while dialogs and finishing go through getHostActivity.
     */
    var activity: Activity
    lateinit var actionBarView: View
    /**
     * Both this and savedTextView are found inside the layout inflated into the action bar's left
     * container in setupActionBar.
     */
    lateinit var wordsTextView: TextView
    lateinit var savedTextView: TextView
    lateinit var previewView: TextView
    /**
     * Created in setupWebView; sendJsEvent, callJs, keyboard handling and destroyWebView all
     * target this instance.
     */
    lateinit var webView: BridgeWebView
    var actionBar: ActionBar? = null
    /**
     * Starts in the loading state in setupProgress; its action listener calls onEditorReady, so
     * onEditorReady can run more than once.
     */
    var progressController: ProgressStateView? = null
    var progressBarView: View? = null
    var webContainer: FrameLayout? = null
    var draftId: String? = null

    lateinit var parentView: RelativeLayout
    var toolbar: LinearLayout? = null
    /**
     * Gates the autosave tick: only while true does message 3 ask the editor whether content
     * changed. This class never sets it, so while it stays false the loop keeps rescheduling
     * without contacting the editor.
     */
    var pendingCheck = false

    // panel
    lateinit var toolbarAbove: LinearLayout
    lateinit var typesettingPanel: TypesettingPanel
    lateinit var punctuationPanel: PublishPunctuationView
    lateinit var authorSayPanel: AuthorSayView
    lateinit var emojiLayout: EmojiLayout

    /**
     * Shown or hidden by updateTimingTip and setTimingTipVisible; if the layout has no such view
     * both calls do nothing.
     */
    var timingInvalidTip: View? = null

    /**
     * A SafeHandler created in initHandler. JS events, delayed tips and track events are posted
     * through it, so anything sent before initViews is dropped silently by the safe call.
     */
    var handler: Handler? = null
    var trackHandler: ITrackHandler = trackHandler
    var scene: String? = ""
    var gson: Gson? = Gson()
    /**
     * Filled by the collection picker, onCollectionResult or refreshCollection, and used to build
     * the removal item title in the collection action.
     */
    var collectionTitle: String? = null

    lateinit var panelRoot: KPSwitchPanelLinearLayout
    /**
     * Created in initViews with the activity; nothing in this class shows it.
     */
    var toolbarPanel: ArticlePreviewDialog? = null

    /**
     * Flags are set to 1 as the user touches typesetting or punctuation controls, and the apply
     * callback fills the applied values.
     */
    var typefaceTrack = ArticleTypefaceTrack()
    /**
     * trackCancel reports stay_time as the current time minus this value; this class never assigns
     * it, so it stays 0 unless other code sets it.
     */
    var startTime: Long = 0
    open var rulesDialog: RulesDialog? = null
    /**
     * Keys 29 and 31 map to the typesetting and author-say panels.
     */
    var subPanelViews: Map<Int, View>? = null
    var settingLayout: LinearLayout? = null
    /**
     * Toolbar items keyed by integer id, built in setupToolbar. Code elsewhere reads 17 (font), 24
     * (emoji), 19 (collection), 23 (timing) and 28 (punctuation) by key, several with !!, so
     * renumbering breaks those lookups or throws.
     */
    var toolbarItems: HashMap<Int, ToolbarItem<out View>>? = null
    /**
     * Built by createBridge, registered with webView in setupWebView and unregistered in
     * destroyWebView.
     */
    var bridge: EditorBridge? = null
    /**
     * The collection picker built in showCollectionPicker; its select callback dismisses it
     * through this field.
     */
    var pluginDialog: PluginApiDialog? = null

    /**
     * showDialog and dismissDialog call this several times per call, so it should return the same
     * instance each time.
     */
    abstract fun getCurrentDialog(): Dialog?

    abstract fun getHostActivity(): Activity
    abstract fun getEditorType(): String
    abstract fun getScenes2(): String?
    abstract fun getPostItem(): PostItem?
    abstract fun getReviewMarks(): JSONArray?
    abstract fun onToolbarAction(action: Int)
    abstract fun onSaveSuccess()
    abstract fun onEditorPause()
    /**
     * Called from onPageFinished through the handler and from the progress view's action listener,
     * so it may run more than once.
     */
    abstract fun onEditorReady()
    /**
     * Called once during setupWebView, after webView exists and before the page is loaded.
     */
    abstract fun createBridge(): EditorBridge

    /**
     * The debug entry's editor page: kept where setupWebView reads the editor url on the local test channel.
     */
    fun setEditorUrl(url: String?) {
        // Only non-empty urls are stored; null or empty leaves any earlier value in place.
        if (!url.isNullOrEmpty()) KV.withID("web_cache").put("article_editor_url", url)
    }

    /**
     * Order matters: initHandler must run before setupWebView, because onPageFinished posts
     * through the handler, and before scheduleAutoSave. setupToolbar must come before
     * bindKeyboardSwitch, which reads items 17 and 24 with !!, and webView must exist before the
     * keyboard binding uses it.
     */
    fun initViews() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10594).isSupported) return
        parentView = rootView.findViewById(R.id.publish_article_view)
        toolbar = rootView.findViewById(R.id.publish_article_toolbar)
        settingLayout = rootView.findViewById(R.id.publish_article_setting)
        webContainer = rootView.findViewById(R.id.publish_article_webview)
        panelRoot = rootView.findViewById(R.id.publish_article_style_panel)
        toolbarAbove = rootView.findViewById(R.id.publish_article_toolbar_above)
        // Only constructed here; it is not attached to the view tree.
        toolbarPanel = ArticlePreviewDialog(activity)
        typesettingPanel = rootView.findViewById(R.id.publish_sub_panel_typesetting)
        emojiLayout = rootView.findViewById(R.id.publish_sub_emoji_container)
        timingInvalidTip = rootView.findViewById(R.id.publish_timing_invalid_tip)
        initHandler()
        setupActionBar()
        setupProgress()
        setupWebView()
        setupToolbar()
        setupEmojiClick()
        scheduleAutoSave()
        showRulesIfNeeded()
        bindKeyboardSwitch()
    }

    private fun initHandler() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10590).isSupported) {
            return
        }
        // SafeHandler delivers messages back to onMessage, which drives the autosave loop.
        handler = SafeHandler(this)
    }

    private fun setupActionBar() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10588).isSupported) {
            return
        }
        actionBarView = rootView.findViewById(R.id.publish_base_action_bar)
        val left = actionBarView.findViewById<LinearLayout>(R.id.publish_action_bar_left_container)
        left.visibility = View.VISIBLE
        val right = actionBarView.findViewById<LinearLayout>(R.id.publish_action_bar_right_container)
        right.visibility = View.VISIBLE
        // Inflated with attachToRoot false so the views can be looked up first; the containers
        // receive them explicitly below.
        val word = LayoutInflater.from(activity).inflate(R.layout.publish_article_bar_left_container, left, false)
        wordsTextView = word.findViewById(R.id.publish_article_bar_left_words)
        savedTextView = word.findViewById(R.id.publish_article_bar_left_save)
        val preview = LayoutInflater.from(activity).inflate(R.layout.publish_article_preview_button, right, false)
        previewView = preview.findViewById(R.id.publish_article_preview)
        left.addView(word)
        right.addView(preview)
        actionBar = ActionBar(getHostActivity(), actionBarView)
        actionBar?.setRightText(App.context().resources.getString(R.string.publish_next))
        actionBar?.setTitle("")
        actionBar?.setHomeText(App.context().resources.getString(R.string.publish_cancel))
        // Home (labelled cancel) goes through onSaveClicked's save-or-exit flow; only the right
        // text view's id reaches onToolbarAction, with the fixed action -254.
        actionBar?.setOnActionBarClickListener(object : ActionBar.OnActionBarClickListener {
            override fun onHomeClick() {
                onSaveClicked()
            }

            override fun onItemClick(i: Int) {
                if (i == R.id.publish_base_action_bar_right_text) {
                    onToolbarAction(-254)
                }
            }
        })
        // The preview click reaches onClick, which forwards the preview view's id to
        // onToolbarAction.
        previewView.setOnClickListener(this)

        // 设置编辑器Next按钮的文字颜色
        val actionRight = actionBarView.findViewById<TextView>(R.id.publish_base_action_bar_right_text)
        actionRight?.setTextColor(App.context().resources.getColor(R.color.publish_D_P50))
    }

    private fun setupProgress() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10576).isSupported) {
            return
        }
        progressBarView = rootView.findViewById(R.id.publish_base_progressbar)
        progressController = ProgressStateView(progressBarView)
        // Acts as the retry action of the progress view: it re-runs the subclass's ready handling.
        progressController?.setActionListener {
            onEditorReady()
        }
        progressController?.showLoading()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10634).isSupported) {
            return
        }
        webView = BridgeWebView(getHostActivity())
        // Runs after webView is created because setAcceptThirdPartyCookies needs the WebView
        // instance.
        syncCookies()
        webContainer?.addView(webView)
        webView.settings?.javaScriptEnabled = true
        // Pages and assets are always fetched fresh rather than from the WebView cache.
        webView.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.isVerticalScrollBarEnabled = false
        // The JS interface and the bridge are registered before loadUrl, so the page can reach
        // native handlers from its first script.
        BridgeRegister.delegateJavaScriptInterface(webView)
        bridge = createBridge()
        JsBridgeManager.registerJsBridgeWithWebView(bridge!!, webView)
        var url = "file:///android_asset/article/index.html"
        // Only on the local_test channel is the url stored by setEditorUrl used; a missing or
        // empty value falls back to the bundled asset page.
        if (TextUtils.equals(App.getChannel(), "local_test")) {
            val cache = KV.withID("web_cache")
            val localUrl = cache.getString("article_editor_url")
            url = if (localUrl.isNullOrEmpty()) "file:///android_asset/article/index.html" else localUrl
        }
        webView.loadUrl(url)
        // The client is set after loadUrl; onPageFinished posts onEditorReady to the handler
        // rather than calling it directly.
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                handler?.post {
                    onEditorReady()
                }
            }
        })
    }

    private fun syncCookies() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10638).isSupported) {
            return
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Writes a sessionid cookie taken from the current user session token, so requests from
        // the page carry the login session.
        cookieManager.setCookie(".community.example", "sessionid=" + SessionManager.getInstance().userSession.token)
        // From API 21 the cookie store is flushed directly; older versions sync through the
        // deprecated CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            cookieManager.flush()
        } else {
            @Suppress("DEPRECATION")
            CookieSyncManager.getInstance().sync()
        }
    }

    private fun setupToolbar() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10591).isSupported) {
            return
        }
        // One wrap-width, full-height LayoutParams instance is shared by both panels added above
        // the toolbar.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        punctuationPanel = PublishPunctuationView(activity)
        authorSayPanel = AuthorSayView(activity)
        toolbarAbove.addView(authorSayPanel, params)
        toolbarAbove.addView(punctuationPanel, params)
        subPanelViews = hashMapOf(
            29 to typesettingPanel,
            31 to authorSayPanel
        )
        // Every item built for toolbar starts GONE, while the timing item goes into settingLayout
        // and keeps its own visibility.
        val summaryItem = EmojiItem(getHostActivity(), "article", toolbar)
        summaryItem.setDescription("summary")
        summaryItem.getView()?.visibility = View.GONE
        val atItem = AtPersonItem(getHostActivity(), "article", toolbar)
        atItem.getView()?.visibility = View.GONE
        atItem.setDescription("summary")
        val imageItem = ImageItem(getHostActivity(), "article", toolbar)
        imageItem.getView()?.visibility = View.GONE
        imageItem.setDescription("body")
        val fontItem = FontItem(getHostActivity(), "article", toolbar)
        fontItem.getView()?.visibility = View.GONE
        fontItem.setDescription("body")
        val punctuationItem = PunctuationItem(getHostActivity(), "article", toolbar)
        punctuationItem.getView()?.visibility = View.GONE
        punctuationItem.setDescription("body")
        val collectionItem = CollectionItem(getHostActivity(), "article", toolbar)
        collectionItem.getView()?.visibility = View.GONE
        collectionItem.setDescription("body")
        collectionItem.setDescription("title")
        val timingItem = SettingItem2(getHostActivity(), "article", settingLayout)
        timingItem.setDescription("all")
        // The timing icon shows only when the post has a positive timingTime; with no PostItem it
        // is left untouched.
        getPostItem()?.let {
            timingItem.setTimingIconVisible(it.timingTime > 0L)
        }
        toolbarItems = hashMapOf(
            24 to summaryItem,
            25 to atItem,
            16 to imageItem,
            17 to fontItem,
            28 to punctuationItem,
            19 to collectionItem,
            23 to timingItem
        )
        authorSayPanel.setCallback(object : ResultListener {
            override fun onResult(id: String, isResult: Boolean, select: String) {
                sendSelectPanel(id, isResult, select)
            }
        })
        // Records which typesetting switches were touched before forwarding the choice to the
        // editor through sendSelectPanel.
        typesettingPanel.setPanelCallback(object : ResultListener {
            override fun onResult(id: String, isResult: Boolean, select: String) {
                if (id == "typesetting.firstlineindent") {
                    typefaceTrack.isIndent = 1
                }
                if (id == "typesetting.linebetweensegment") {
                    typefaceTrack.isBlank = 1
                }
                sendSelectPanel(id, isResult, select)
            }
        })
        typesettingPanel.setApplyShowCall {
            typefaceTrack.clickOneButton = 1
        }
        // Copies the applied model into the tracker and the JS payload: source becomes alignment,
        // isSyncToFeed text_indent, isShowTips segment_line, isAllowRepost trim_space. For
        // example, source "center" sets applyAlignment to "middle" and sends alignment "center".
        typesettingPanel.setApplyCallback(object : ModelListener {
            override fun onModelChanged(applyModule: PublishFlags) {
                typefaceTrack.applyIsIndent = if (applyModule.isSyncToFeed) 1 else 0
                typefaceTrack.applyIsBlank = if (applyModule.isShowTips) 1 else 0
                typefaceTrack.isOneButton = 1
                typefaceTrack.applyIsSpaceRemove = if (applyModule.isAllowRepost) 1 else 0
                if (applyModule.source == "center") {
                    typefaceTrack.applyAlignment = "middle"
                }
                val data = JSONObject()
                data.put("alignment", applyModule.source)
                data.put("text_indent", applyModule.isSyncToFeed)
                data.put("segment_line", applyModule.isShowTips)
                data.put("trim_space", applyModule.isAllowRepost)
                sendJsEvent("editor.onSetGlobalFormat", data)
            }
        })
        // A chosen punctuation mark is inserted at the editor cursor; any JSON error is swallowed
        // and nothing is inserted.
        punctuationPanel.panelCallback = object : SelectionListener {
            override fun onSelected(type: String, text: String?) {
                typefaceTrack.isPunctuation = 1
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", type)
                    jsonObject.put("text", text)
                    sendJsEvent("editor.onInsertText", jsonObject)
                } catch (e: Exception) {
                }
            }
        }
        atItem.setOnAction {
            val userAction = Intent(activity, AtPersonActivity::class.java)
            // Request code 101; the chosen user comes back in the host activity's result handling.
            activity.startActivityForResult(userAction, 101)
        }
        imageItem.setOnAction {
            // 先获取当前的图片数量
            callJs("editor.onGetImageCount", null, PhotoCountJsCallback(this))
        }
        punctuationItem.setOnAction {
            // Panel visibility follows the selected state of item 28's view; a missing item or
            // view throws here.
            if (toolbarItems!![28]!!.getView()!!.isSelected) {
                punctuationPanel.visibility = View.VISIBLE
            } else {
                punctuationPanel.visibility = View.GONE
            }
        }
        collectionItem.setOnAction {
            // With no collection id the picker opens; otherwise a single-item dialog offers to
            // remove the work from its collection.
            if (TextUtils.isEmpty(getPostItem()?.item_collection_id)) {
                showCollectionPicker()
                return@setOnAction
            }
            // Long titles are cut to 6 characters plus "...": "ABCDEFGH" (8 chars) becomes
            // "ABCDEF...", while "ABCDEF" is used unchanged. An empty title uses the generic
            // removal text.
            val title = if (TextUtils.isEmpty(collectionTitle)) {
                App.context().resources.getString(R.string.publish_remove_work_from_collection)
            } else {
                String.format(App.context().resources.getString(R.string.publish_collection_remove),
                        if ((collectionTitle?.length ?: 0) > 6) collectionTitle?.substring(0, 6) + "..." else collectionTitle
                )
            }
            val builder = ListDialog.Builder(getHostActivity())
            // Removing clears only the PostItem's collection id and resets icon 19;
            // collectionTitle keeps its old value.
            builder.addItem(title) {
                getPostItem()?.item_collection_id = ""
                toolbarItems?.get(19)?.setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_default))
            }
            val dialog = builder.create()
            dialog.safeShow()
        }
        timingItem.setOnAction {
            // Without a PostItem nothing happens; otherwise the type is set to "article" before
            // PostRightActivity starts with request code 104.
            if (getPostItem() == null) return@setOnAction
            getPostItem()!!.type = "article"
            PostRightActivity.startForResult(getHostActivity(), getPostItem(), 104)
        }
    }

    private fun setupEmojiClick() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10592).isSupported) {
            return
        }
        // Emoji taps are inserted as text with type "summary".
        emojiLayout.setOnEmojiClick {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("text", it)
                jsonObject.put("type", "summary")
                sendJsEvent("editor.onInsertText", jsonObject)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Payload shape is {id, data: {switchOn, menuSelected}}, sent as editor.onSelectPanel.
     */
    private fun sendSelectPanel(key: String, isResult: Boolean, menuSelected: String?) {
        if (PatchProxy.proxy(arrayOf(key, isResult, menuSelected), this, changeQuickRedirect, false, 10604).isSupported) {
            return
        }
        val data = JSONObject()
        data.put("id", key)
        val panel = JSONObject()
        panel.put("switchOn", isResult)
        panel.put("menuSelected", menuSelected)
        data.put("data", panel)
        sendJsEvent("editor.onSelectPanel", data)
    }

    /**
     * An empty or null scene changes nothing. Items without tags are skipped; tag "all" always
     * gets VISIBLE, and any other item gets VISIBLE only if its tags contain the scene, GONE
     * otherwise.
     */
    fun filterPanels(scene: String?) {
        if (PatchProxy.proxy(arrayOf(scene), this, changeQuickRedirect, false, 10644).isSupported) {
            return
        }
        if (TextUtils.isEmpty(scene)) return
        toolbarItems?.let {
            for (entry in it) {
                val tags = entry.value.getTags() ?: continue
                if (tags.contains("all")) {
                    entry.value.setTitleRes(View.VISIBLE)
                    continue
                }
                if (tags.contains(scene)) {
                    entry.value.setTitleRes(View.VISIBLE)
                } else {
                    entry.value.setTitleRes(View.GONE)
                }
            }
        }
    }

    /**
     * The edit scene always shows the unsaved-changes dialog. Other scenes ask the editor for
     * HTML; only resultCode -6 is handled. The data is a JSON string literal that Gson decodes to
     * a String, which is then parsed as an object with title, summary and body.
     */
    fun onSaveClicked() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10631).isSupported) {
            return
        }
        if (StringUtils2.isEqual(getScenes2(), "edit")) {
            showUnsavedDialog()
            return
        }
        // 文章草稿保存逻辑，中断返回
        callJs("editor.onGenerateHtml", JSONObject(), object : IJsLoadUrlResult {
            override fun loadUrlResult(resultCode: Int, data: String?) {
                if (resultCode == -6) {
                    try {
                        val html: String = BCYGson.get().fromJson(data, String::class.java) ?: return
                        // 文章为空不提示，直接返回
                        val h = JSONObject(html)
                        val title = h.optString("title", "")
                        val summary = h.optString("summary", "")
                        val content = h.optString("body", "")
                        // Counts as empty only when all three are empty, a body equal to
                        // EMPTY_BODY counting as empty; e.g. title "", summary "", body
                        // "<p><br></p>" finishes at once with RESULT_OK and cancel_type "unsave".
                        val isEmpty = (title.isEmpty() && summary.isEmpty() && (content.isEmpty() || content == EMPTY_BODY))
                        if (isEmpty) {
                            trackCancel("unsave")
                            getHostActivity().setResult(Activity.RESULT_OK)
                            getHostActivity().finish()
                        } else {
                            showExitDialog(html)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * 显示未保存的编辑对话框
     */
    private fun showUnsavedDialog() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10621).isSupported) {
            return
        }
        // Only the cancel button has a listener here, and it finishes the host activity.
        val dialog = ConfirmDialog.Builder(getHostActivity())
            .setDescString(App.context().resources.getString(R.string.publish_not_save_warn_edit))
            .setActionString(App.context().resources.getString(R.string.publish_continue_edit))
            .setCancelString(App.context().resources.getString(R.string.publish_cancel))
            .setCancelClickListener { getHostActivity().finish() }
            .create()
        dialog.safeShow()
    }

    /**
     * 显示退出对话框
     */
    private fun showExitDialog(html: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(html), this, changeQuickRedirect, false, 10648).isSupported) {
            return
        }
        // The isFinishing check stops a second tap from logging the cancel event and finishing
        // twice.
        val exit = View.OnClickListener {
            if (!getHostActivity().isFinishing) {
                trackCancel("unsave")
                getHostActivity().setResult(Activity.RESULT_OK)
                getHostActivity().finish()
            }
        }
        val exitStr = App.context().resources.getString(R.string.publish_direct_quit)
        val save = View.OnClickListener {
            // With html already in hand it is saved directly; a null html asks the editor to
            // generate it again and saves from that callback when resultCode is -6.
            if (html != null) {
                try {
                    saveHtmlContent(html)
                    onSaveSuccess()
                    trackCancel("save")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                callJs("editor.onGenerateHtml", JSONObject(), object : IJsLoadUrlResult {
                    override fun loadUrlResult(resultCode: Int, data: String?) {
                        if (resultCode == -6) {
                            try {
                                val s: String = BCYGson.get().fromJson(data, String::class.java) ?: return
                                saveHtmlContent(s)
                                onSaveSuccess()
                                trackCancel("save")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
        }
        var saveStr = ""
        if (StringUtils2.isEqual(getScenes2(), "edit")) {
            saveStr = App.context().resources.getString(R.string.publish_save_drafts_in_box_this)
        } else {
            saveStr = App.context().resources.getString(R.string.publish_save_drafts_in_box)
        }
        ActionSheetHelper.showActionSheet(exit, exitStr, save, saveStr, getHostActivity())
    }

    /**
     * Null or empty input returns without change; malformed JSON throws JSONException to the
     * caller. Missing keys become "". getPostItem is read per assignment, so a null PostItem means
     * nothing is written.
     */
    @Throws(JSONException::class)
    fun saveHtmlContent(s: String?) {
        if (PatchProxy.proxy(arrayOf(s), this,
                changeQuickRedirect, false, 10612).isSupported) {
            return
        }
        if (TextUtils.isEmpty(s)) return
        val html = JSONObject(s)

        val title = html.optString("title", "")
        val summary = html.optString("summary", "")
        val content = html.optString("body", "")
        getPostItem()?.content = content
        getPostItem()?.title = title
        getPostItem()?.optional?.intro = summary
    }

    private fun trackCancel(cancel_type: String) {
        if (PatchProxy.proxy(arrayOf(cancel_type), this, changeQuickRedirect, false, 10646).isSupported) {
            return
        }
        // stay_time is in milliseconds since startTime.
        val time = System.currentTimeMillis() - startTime
        val event = Event.create("publish_cancel").addParams("stay_time", time).addParams("cancel_type", cancel_type)
        trackEvent(event)
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 10652).isSupported) {
            return
        }
        // A null view gives id 0 to onToolbarAction.
        val id = v?.id ?: 0
        onToolbarAction(id)
    }

    /**
     * Absent PostItem fields are sent as "". With org.json, put with a null reviewMarks removes
     * that key instead of storing null.
     */
    fun initEditorContent() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10582).isSupported) {
            return
        }
        val data = JSONObject()
        val title = getPostItem()?.title ?: ""
        data.put("title", title)
        val summary = getPostItem()?.optional?.intro ?: ""
        data.put("summary", summary)
        val content = getPostItem()?.content ?: ""
        data.put("body", content)
        data.put("reviewMarks", getReviewMarks())
        sendJsEvent("editor.onInitialize", data)
    }

    /**
     * Message 3 is the autosave tick. It always reschedules itself 5000 ms later, whether or not
     * pendingCheck is set; other message codes are ignored.
     */
    override fun onMessage(msg: Message?) {
        if (PatchProxy.proxy(arrayOf(msg), this, changeQuickRedirect, false, 10607).isSupported) {
            return
        }
        when (msg?.what) {
            3 -> {
                if (pendingCheck) {
                    checkChanged { changed ->
                        if (changed) {
                            // HTML is requested only when the editor reports a change;
                            // PublishJsResultHandler handles the generated result.
                            callJs("editor.onGenerateHtml", JSONObject(), PublishJsResultHandler(this))
                        }
                    }
                }
                handler?.sendEmptyMessageDelayed(3, 5000L)
            }
        }
    }

    private fun checkChanged(callback: (Boolean) -> Unit) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, 10602).isSupported) {
            return
        }
        // HasChangedJsCallback adapts the JS result into the Boolean passed to callback.
        callJs("editor.onCheckChanged", JSONObject(), HasChangedJsCallback(callback))
    }

    /**
     * Empty event names are dropped. The send is posted to the handler, so events go out in
     * posting order on the handler's thread; with no handler yet the event is lost.
     */
    fun sendJsEvent(event: String?, data: JSONObject?) {
        if (PatchProxy.proxy(arrayOf(event, data), this, changeQuickRedirect, false, 10632).isSupported) {
            return
        }
        if (TextUtils.isEmpty(event)) return
        handler?.post {
            JsbridgeEventHelper.sendEvent(event!!, data, webView)
        }
    }

    /**
     * Same posting rules as sendJsEvent, but valueCallback receives the page's reply.
     */
    fun callJs(event: String?, data: JSONObject?, valueCallback: IJsLoadUrlResult) {
        if (PatchProxy.proxy(arrayOf(event, data, valueCallback), this, changeQuickRedirect, false, 10610).isSupported) {
            return
        }
        if (TextUtils.isEmpty(event)) return
        handler?.post {
            JsbridgeEventHelper.sendEvent(event!!, data, webView, valueCallback)
        }
    }

    fun sendJsEventDelayed(event: String?, data: JSONObject?, delay: Long) {
        if (PatchProxy.proxy(arrayOf(event, data, delay), this, changeQuickRedirect, false, 10605).isSupported) {
            return
        }
        if (TextUtils.isEmpty(event)) return
        // delay is in milliseconds and counts from this call.
        handler?.postDelayed({
            JsbridgeEventHelper.sendEvent(event!!, data, webView)
        }, delay)
    }

    fun showDialog() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10654).isSupported) {
            return
        }
        // Nothing happens with no dialog or a finishing activity; an already showing dialog is not
        // shown again.
        if (getCurrentDialog() == null) return
        if (getHostActivity().isFinishing) return
        if (!getCurrentDialog()!!.isShowing) {
            DialogUtils.safeShow(getCurrentDialog())
        }
    }

    fun dismissDialog() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10586).isSupported) {
            return
        }
        // Mirrors showDialog: dismisses only a showing dialog while the activity is alive.
        if (getCurrentDialog() == null) return
        if (getHostActivity().isFinishing) return
        if (getCurrentDialog()!!.isShowing) {
            DialogUtils.safeDismiss(getCurrentDialog())
        }
    }

    fun showToast(msg: String?) {
        if (PatchProxy.proxy(arrayOf(msg), this, changeQuickRedirect, false, 10656).isSupported) {
            return
        }
        if (TextUtils.isEmpty(msg)) return
        MyToast.show(msg)
    }

    fun setSelfVisibleTip(show: Boolean) {
        if (PatchProxy.proxy(arrayOf(show), this, changeQuickRedirect, false, 10577).isSupported) {
            return
        }
        (toolbarItems?.get(23) as? SettingItem2)?.setTimingIconVisible(show)
    }

    /**
     * 定时发布时间已过期时显示提示
     */
    fun updateTimingTip(postItem: PostItem) {
        if (PatchProxy.proxy(arrayOf(postItem), this, changeQuickRedirect, false, 10589).isSupported) {
            return
        }
        // The tip shows only while the post's timing time counts as overtime.
        timingInvalidTip?.visibility = if (postItem.isTimingOvertime) View.VISIBLE else View.GONE
    }

    fun setTimingTipVisible(visible: Boolean) {
        if (PatchProxy.proxy(arrayOf(visible), this, changeQuickRedirect, false, 10581).isSupported) {
            return
        }
        timingInvalidTip?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun scheduleAutoSave() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10640).isSupported) {
            return
        }
        // The edit scene gets no autosave; otherwise the first tick fires 5000 ms after initViews.
        if (StringUtils2.isEqual(getScenes2(), "edit")) return
        handler?.sendEmptyMessageDelayed(3, 5000L)
    }

    private fun showRulesIfNeeded() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10653).isSupported) {
            return
        }
        // The dialog shows whenever first_show_rules is false; this class never writes that flag.
        val hasShow = SPHelper.getBoolean(App.context(), "first_show_rules", false)
        if (!hasShow) {
            rulesDialog = RulesDialog.RulesDialogHolder(getHostActivity()).dialog
            rulesDialog.safeShow()
        }
    }

    fun destroyWebView() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10613).isSupported) {
            return
        }
        // The bridge is unregistered and the view detached before stopLoading and destroy; errors
        // from destroy are swallowed. webView must not be used after this.
        bridge?.let {
            JsBridgeManager.unregisterJsBridgeWithWebView(it, webView)
        }
        ((webView.parent) as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.settings?.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        try {
            webView.destroy()
        } catch (ignored: Exception) {
        }
    }

    private fun focusView(view: View?) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 10606).isSupported) {
            return
        }
        // A null view is ignored; the keyboard request waits 200 ms on a new Timer thread through
        // ShowKeyboardTask.
        view ?: return
        view.requestFocus()
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        Timer().schedule(ShowKeyboardTask(view), 200)
    }

    private fun bindKeyboardSwitch() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10647).isSupported) {
            return
        }
        // Both views are read with !!, so items 17 and 24 must exist before this runs.
        val typeface = toolbarItems!![17]!!.getView()!!
        val emoji = toolbarItems!![24]!!.getView()!!

        // 键盘打开时，字体和表情按钮取消选中状态
        KeyboardUtil.attach(activity, panelRoot) { isShowing ->
            if (isShowing) {
                emoji.isSelected = false
                typeface.isSelected = false
            }
        }

        // 面板切换处理
        KPSwitchConflictUtil.attach(panelRoot, webView, { _, switchToPanel ->
            emoji.isSelected = switchToPanel
            typeface.isSelected = switchToPanel
        }, KPSwitchConflictUtil.SubPanelAndTrigger(typesettingPanel, typeface),
            KPSwitchConflictUtil.SubPanelAndTrigger(emojiLayout, emoji))
    }

    private fun hideKeyboard() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10625).isSupported) {
            return
        }
        val imm = App.context().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            // Hides using the webView's window token, and only when the input method is active.
            imm.hideSoftInputFromWindow(webView.applicationWindowToken, 0)
        }
    }

    /**
     * Starts the tip chain: preview tip, then auto typesetting tip, then timing tip, each shown
     * once. If the rules dialog is showing, the chain waits for its dismiss listener, which
     * replaces any listener set earlier.
     */
    fun onDialogDismissed() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10572).isSupported) {
            return
        }
        if (rulesDialog?.isShowing == true) { // 规则弹窗显示中时，等其关闭后再显示提示
            rulesDialog?.setOnDismissListener { showTypesettingTips() }
        } else {
            showTypesettingTips()
        }
    }

    private fun showTypesettingTips() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10662).isSupported) {
            return
        }
        // A first run shows the preview tip after 1000 ms; once shown before, the chain jumps
        // straight to the timing tip and skips the auto typesetting tip.
        if (!SPHelper.getBoolean(App.context(), "article_auto_typesetting_preview_tips", false)) {
            val params = TipsBubbleParameter()
            params.anchorView = previewView
            params.text = App.context().resources.getString(R.string.publish_article_auto_typesetting_tip_preview)
            params.backgroundColor = ContextCompat.getColor(App.context(), R.color.publish_D_HardGray_70)
            params.autoDismissDuration = 3000
            params.position = 1
            val tips = BcyTipsBubble(activity, params)
            tips.setOnDismissListener { showAutoTypesettingTips() }
            handler?.postDelayed({
                tips.show()
                // The seen flag is written only when the tip actually shows, so a teardown within
                // the delay leaves it false and the tip appears next time.
                SPHelper.putBoolean(App.context(), "article_auto_typesetting_preview_tips", true)
            }, 1000)
        } else {
            showTimingTip()
        }
    }

    private fun showAutoTypesettingTips() {
        // When this tip was already shown, or the font item has no view, nothing further runs, so
        // the timing tip is not reached from this path.
        if (!SPHelper.getBoolean(App.context(), "article_auto_typesetting_tips", false)) {
            val typefaceView = toolbarItems!![17]?.getView()
            if (typefaceView != null) {
                val params = TipsBubbleParameter()
                params.anchorView = typefaceView
                params.text = App.context().resources.getString(R.string.publish_article_auto_typesetting_tips)
                params.backgroundColor = ContextCompat.getColor(App.context(), R.color.publish_D_HardGray_70)
                params.position = 0
                params.autoDismissDuration = 3000
                val tips = BcyTipsBubble(activity, params)
                tips.setOnDismissListener { showTimingTip() }
                handler?.postDelayed({
                    tips.show()
                    SPHelper.putBoolean(App.context(), "article_auto_typesetting_tips", true)
                }, 600)
            }
        }
    }

    /**
     * 自动排版提示之后显示发布修改提示
     */
    private fun showTimingTip() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10641).isSupported) {
            return
        }
        // The timing tip appears at most once, recorded in the default KV store under
        // publish_self_visible_tips.
        if (KV.defaultKV().getBool("publish_self_visible_tips")) {
            return
        }
        val view = toolbarItems?.get(23)?.getView()
        view?.let {
            val params = TipsBubbleParameter()
            params.anchorView = it
            // 自定义布局
            params.edgeSpace = 0
            params.customContentViewId = R.layout.publish_timing_tips_layout
            params.position = 0
            params.autoDismissDuration = 3000
            val tipsBubble = BcyTipsBubble(activity, params)
            handler?.postDelayed({
                tipsBubble.show()
                KV.defaultKV().put("publish_self_visible_tips", true)
            }, 600)
        }
    }

    private fun showCollectionPicker() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10630).isSupported) {
            return
        }
        // Without a network the picker does not open and a toast asks the user to check the
        // network.
        if (!NetworkUtils.isNetworkAvailable(App.context())) {
            showToast(App.context().resources.getString(R.string.publish_net_check_first))
            return
        }
        val selectObserver: PluginApiDialog.SelectListener = object : PluginApiDialog.SelectListener {
            override fun onSelect(isSelect: Boolean, collectInfo: CollectInfo?) {
                // The dialog is dismissed 200 ms later whether or not something was selected.
                handler?.postDelayed({ pluginDialog?.dismiss() }, 200)
                if (!isSelect) {
                    return
                }
                // A selection copies id and title into the PostItem and this view, and highlights
                // the collection icon.
                getPostItem()?.item_collection_id = collectInfo?.collectionId
                collectionTitle = collectInfo?.title
                getPostItem()?.item_collection_title = collectionTitle
                toolbarItems?.get(19)?.setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight))
            }

            override fun onAdd() {
                // Opens collection creation with request code 108; the new collection is not
                // applied here.
                CMC.getService(ICollectionService::class.java).startCreate(getHostActivity(), 108)
            }
        }
        pluginDialog = PluginApiDialog(getHostActivity(), selectObserver, trackHandler)
        pluginDialog?.show()
    }

    /**
     * 合集选择结果
     */
    fun onCollectionResult(data: Intent?) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 10574).isSupported) {
            return
        }
        data ?: return
        // Only a CollectionDetail under the "data" extra is applied; a null intent or any other
        // extra is ignored.
        if (data.getSerializableExtra("data") is CollectionDetail) {
            val bean = data.getSerializableExtra("data") as CollectionDetail
            getPostItem()?.item_collection_id = bean.collectionId
            collectionTitle = bean.title
            getPostItem()?.item_collection_title = collectionTitle
            toolbarItems?.get(19)?.setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight))
        }
    }

    fun refreshCollection() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 10649).isSupported) {
            return
        }
        // With a collection id the icon is highlighted. It is never reset to the default icon
        // here; the stored title is copied in either case.
        getPostItem() ?: return
        if (!TextUtils.isEmpty(getPostItem()!!.item_collection_id)) {
            toolbarItems?.get(19)?.setIcon(WidgetUtil.getDrawable(R.drawable.publish_toolbar_collect_add_highlight))
        }
        collectionTitle = getPostItem()!!.item_collection_title
    }

    fun trackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, 10663).isSupported) {
            return
        }
        // Null events are ignored; logging is posted through the handler, so events sent before
        // initViews are dropped.
        event ?: return
        handler?.post {
            EventLogger.log(trackHandler, event)
        }
    }

    /**
     * Runs after the property initializers above and stores the constructor's activity in the
     * activity property.
     */
    init {
        this.activity = activity
    }
}
