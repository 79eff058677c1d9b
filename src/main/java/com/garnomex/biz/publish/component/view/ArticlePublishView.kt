/*
 * Hosts the web-based long-article editor and relays between its JavaScript side, the presenter
 * and the native toolbar panels. JavaScript results come back through IJsLoadUrlResult callbacks,
 * and only state -6 is acted on. For the "next" flow, content is validated first, then checked for
 * rejections, and then the generated HTML is saved before tags load. The view also shows save
 * status, counts words against a 15000 limit and adds typesetting options to tracking events. An
 * EventBus subscription, set up in createView, lets a type-2 PublishEvent close the activity.
 */
package com.garnomex.biz.publish.component.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.component.activity.PublishArticleActivity
import com.garnomex.biz.publish.component.bridge.EditorBridge
import com.garnomex.biz.publish.component.callback.RequestCallback2
import com.garnomex.biz.publish.component.contract.PublishContract
import com.garnomex.biz.publish.component.keyboard.KeyboardUtils
import com.garnomex.biz.publish.component.model.TypefaceOptions
import com.garnomex.biz.publish.component.presenter.ArticlePublishPresenter
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.publish.PublishEvent
import com.garnomex.design.dialog.ListDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.net.BCYNetError
import com.bytedance.sdk.bridge.js.spec.IJsLoadUrlResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject

/**
 * 发布长文
 *
 */
class ArticlePublishView(activity: Activity, iTrackHandler: ITrackHandler) :
        PublishArticleView(activity, iTrackHandler), PublishContract.JsCallbackView<ArticlePublishPresenter, PostItem>, PublishContract.PublishJsBridge {

    /**
     * Built in inflateContentView, shown by onBind and dismissed by onShow. It is lateinit, so
     * onBind, onShow and getCurrentDialog must not run before createView.
     */
    private lateinit var dialog: Dialog

    /**
     * Set through setPresenter. While it is null, every presenter-backed call and getter here does
     * nothing or returns null.
     */
    private var presenter: ArticlePublishPresenter? = null


    /**
     * Records startTime, which onPublishEvent uses for stay_time. It also registers with EventBus,
     * which onPublishEvent needs in order to be called.
     */
    override fun createView(viewGroup: ViewGroup?, attachToRoot: Boolean): View? {
        startTime = System.currentTimeMillis()
        EventBus.getDefault().register(this)
        rootView = inflateContentView(viewGroup)
        //是否直接附到root上
        if (attachToRoot) {
            viewGroup?.addView(rootView)
        }
        return rootView
    }

    override fun onBind() {
        showDialog()
    }

    override fun onShow() {
        dismissDialog()
    }

    override fun onHide() {

    }

    override fun onDestroy() {
    }

    /**
     * Only below Lollipop, each delete key press sends an editor.onPressDelete event to the
     * editor.
     */
    private fun scheduleAutoSave() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            sendJsEvent("editor.onPressDelete", JSONObject())
        }
    }

    /**
     * Links both ways, so the presenter can call back into this view.
     */
    override fun setPresenter(presenter: ArticlePublishPresenter?) {
        this.presenter = presenter
        presenter?.bindView(this)
    }

    override fun dispatchEvent(eventName: String, jsonObject: JSONObject) {
        sendJsEvent(eventName, jsonObject)
    }

    /**
     * Sends nothing unless both the temp path and the tag id are non-empty. The tag id goes to
     * JavaScript as uploadId.
     */
    override fun dispatchCallback(tempFilePath: String?, tagid: String?) {
        if (!TextUtils.isEmpty(tempFilePath) && !TextUtils.isEmpty(tagid)) {
            val data = JSONObject().apply {
                put("tempFilePath", tempFilePath)
                put("uploadId", tagid)
            }
            sendJsEvent("media.onInsertImage", data)
        }
    }

    /**
     * Acts only on request 108 with RESULT_OK. The plugin dialog is dismissed before the result is
     * parsed, and any exception from onCollectionResult is swallowed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 108 && resultCode == Activity.RESULT_OK) {
            pluginDialog?.dismiss()
            try {
                onCollectionResult(data)
            } catch (e: Exception) {
            }
        }
    }

    @Suppress("MemberVisibilityCanPrivate", "unused")
    @Subscribe
    fun onPublishEvent(event: PublishEvent) {
        // Only type 2 is handled, and optionData must be an Event or nothing happens. For example,
        // startTime 1000 and now 61000 give a stay_time of 60000 ms, which is tracked before the
        // publish finishes.
        if (event.type == 2) {
            val event: Event = (event.optionData as? Event) ?: return
            addTrackParams(event)
            val stayTime = System.currentTimeMillis() - startTime
            event.addParams("stay_time", stayTime)
            trackEvent(event)
            (activity as? PublishArticleActivity)?.finishPublish()
        }
    }

    /**
     * Unregisters from EventBus before the web view is torn down, so no more PublishEvents reach
     * this instance.
     */
    override fun reloadPage() {
        EventBus.getDefault().unregister(this)
        destroyWebView()
    }

    /**
     * Shows the "saving" text first and swaps it to "saved" 1000 ms later. If handler is null, the
     * "saving" text stays.
     */
    override fun showPage() {
        if (savedTextView.visibility != View.VISIBLE) {
            savedTextView.visibility = View.VISIBLE
        }
        savedTextView.setTextColor(App.context().resources.getColor(R.color.publish_D_Gray))
        savedTextView.text = App.context().resources.getString(R.string.publish_saving)
        handler?.postDelayed({
            savedTextView.text = App.context().resources.getString(
                    R.string.publish_has_been_saved
            )
        }, 1000)
    }

    /**
     * Uses the same label as showPage but with the failure text and color. No delayed reset
     * follows.
     */
    override fun hidePage() {
        if (savedTextView.visibility != View.VISIBLE) {
            savedTextView.visibility = View.VISIBLE
        }
        savedTextView.text = App.context().resources.getString(R.string.publish_article_save_failed)
        savedTextView.setTextColor(App.context().resources.getColor(R.color.publish_article_save_fail))
    }

    /**
     * Inflates without attaching, so createView decides whether to add the view. The dialog's
     * button label reuses the "saving" string.
     */
    private fun inflateContentView(viewGroup: ViewGroup?): View {
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.publish_article_layout, viewGroup, false)
        rootView = view
        dialog = CommonDialog.Builder(activity)
                .setButtonText(App.context().resources.getString(R.string.publish_saving))
                .create()
        initViews()
        return rootView
    }

    override fun setProgress(progress: Int) {

    }

    override fun setData(data: PostItem?) {

    }

    override fun sendEvent(data: String?) {

    }

    /**
     * Only title and content are copied into the presenter's post item. intro is ignored, and
     * nothing is stored if postItem is null.
     */
    override fun sendEventFull(title: String?, intro: String?, content: String?) {
        presenter?.postItem?.content = content
        presenter?.postItem?.title = title
    }

    /**
     * An empty tag id shows no menu. Picking the delete item asks the editor to remove the image
     * with that uploadId.
     */
    override fun setHint(tagid: String?) {
        if (TextUtils.isEmpty(tagid)) return
        ListDialog.Builder(activity).addItem(App.context().resources.getString(R.string.publish_delete)) {
            val data = JSONObject()
            data.put("uploadId", tagid)
            sendJsEvent("editor.onImageDelete", data)
        }.create().safeShow()
    }

    /**
     * Counts at or under MAX show the count itself, for example 15000 gives "15000字". Counts over
     * MAX show the excess, for example 15200 gives "已超出200字", in a different color.
     */
    override fun setMaxLength(maxlen: Int) {
        val MAX = 15000
        if (maxlen <= MAX) {
            wordsTextView.text = maxlen.toString() + "字"
            try {
                wordsTextView.setTextColor(Color.parseColor("#a1a1a6"))
            } catch (e: Exception) {
            }
        } else {
            wordsTextView.text = "已超出" + (maxlen - MAX) + "字"
            try {
                wordsTextView.setTextColor(Color.parseColor("#fa5757"))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Empty data is ignored. Otherwise the panels are filtered by the data string.
     */
    override fun setCallback2(data: String?) {
        if (TextUtils.isEmpty(data)) return

        filterPanels(data)
    }

    /**
     * Focus and the keyboard are both delayed by 500 ms, so the editor's body focus and the soft
     * input arrive together.
     */
    override fun validate() {
        webView.postDelayed({
            showKeyboard()
        }, 500)
        val jsonObject = JSONObject()
        jsonObject.put("type", "body")
        sendJsEventDelayed("editor.onFocus", jsonObject, 500L)
    }

    override fun setEnabled(isEnabled: Boolean) {

    }

    override fun getEditorType(): String {
        return App.context().resources.getString(R.string.publish_next)
    }

    override fun getScenes2(): String? {
        return presenter?.arguments?.scenes
    }

    override fun getHostActivity(): Activity {
        return activity
    }

    override fun setVisible(isVisible: Boolean) {
        authorSayPanel.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Adds the flat typesetting flags first and then a nested onebutton_settings object. If
     * building the JSON fails, only the nested part is lost.
     */
    private fun addTrackParams(event: Event) {
        event.addParams("is_indent", typefaceTrack.isIndent)
            .addParams("is_blank", typefaceTrack.isBlank)
            .addParams("is_onebutton", typefaceTrack.isOneButton)
            .addParams("is_preview", typefaceTrack.isPreview)
            .addParams("is_punctation", typefaceTrack.isPunctuation)
            .addParams("click_onebutton", typefaceTrack.clickOneButton)
        try {
            val parameters = JSONObject()
            parameters.put("alignment", typefaceTrack.applyAlignment)
            parameters.put("is_indent", typefaceTrack.applyIsIndent)
            parameters.put("is_blank", typefaceTrack.applyIsBlank)
            parameters.put("is_space_remove", typefaceTrack.applyIsSpaceRemove)

            val json = JSONObject()
            json.put("onebutton_settings", parameters)

            event.addParams(json)
        } catch (e: Exception) {
        }

    }

    /**
     * Id -254 is the next-step action. A valid result goes on to the rejection check and tracks
     * is_success 1. An invalid result toasts the editor's message and tracks is_success 0.
     */
    override fun onToolbarAction(id: Int) {
        // next-step action
        if (id == -254) {
            val event = Event.create("publish_content_next")
            addTrackParams(event)
            validateContent({
                showTimingTip()
                event.addParams("is_success", 1)
                trackEvent(event)
            }, {
                showToast(it)
                event.addParams("is_success", 0)
                trackEvent(event)
            })
        } else if (id == R.id.publish_article_preview) {
            // The preview flag is set before validation, so it is recorded even when the content
            // is invalid.
            typefaceTrack.isPreview = 1
            validateContent({
                showRulesIfNeeded()
            }, {
                showToast(it)
            })
        }
    }

    /**
     * Asks the editor for its HTML and saves it. It then fills the toolbar panel with the current
     * title, content and intro, shows the panel and hides the keyboard.
     */
    private fun showRulesIfNeeded() {
        callJs("editor.onGenerateHtml", JSONObject(), object : IJsLoadUrlResult {
            override fun loadUrlResult(state: Int, data: String?) {
                if (state != -6) return
                try {
                    // The callback data is a JSON-encoded string, so Gson first unwraps it into
                    // plain text.
                    val response: String = BCYGson.get().fromJson(data, String::class.java)
                            ?: return
                    saveHtmlContent(response)
                    val title = getPostItem()?.title
                    val text = getPostItem()?.content
                    val intro = getPostItem()?.optional?.intro
                    toolbarPanel?.showArticle(text, intro, title)
                    toolbarPanel?.show()
                    KeyboardUtils.hideSoftKeyboard(rootView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Turns the editor's validate response into one of two callbacks. The data is first decoded as
     * a JSON string, and that string is parsed as an object. code 0 means valid, and any other
     * code, including the default -1 when code is missing, passes msg to onInvalid.
     */
    private class ValidateCallback(
            private val onValid: () -> Unit,
            private val onInvalid: (String) -> Unit
    ) : IJsLoadUrlResult {
        override fun loadUrlResult(state: Int, data: String?) {
            if (state != -6) return
            try {
                val response: String = BCYGson.get().fromJson(data, String::class.java)
                        ?: return
                val json = JSONObject(response)
                val code = json.optInt("code", -1)
                val msg = json.optString("msg", "")
                if (code != 0) {
                    onInvalid(msg)
                } else {
                    onValid()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Both callbacks run from the JavaScript result, not on this call's return.
     */
    private fun validateContent(onValid: () -> Unit, onInvalid: (String) -> Unit) {
        callJs("editor.onValidate", JSONObject(), ValidateCallback(onValid, onInvalid))
    }

    /**
     * Saves the generated HTML before asking the presenter to load tags, so the tag step sees
     * current content.
     */
    private fun showTypesettingTips() {
        callJs("editor.onGenerateHtml", JSONObject(), object : IJsLoadUrlResult {
            override fun loadUrlResult(state: Int, data: String?) {
                if (state != -6) return
                try {
                    val response: String = BCYGson.get().fromJson(data, String::class.java)
                            ?: return
                    saveHtmlContent(response)
                    presenter?.loadTags()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * Asks the editor how many rejection marks are unresolved. A missing count is read as 0, which
     * moves straight on to the typesetting step, and any positive count opens the reject dialog
     * instead.
     */
    private fun showTimingTip() {
        callJs("editor.onCheckRejections", JSONObject(), object : IJsLoadUrlResult {
            override fun loadUrlResult(state: Int, data: String?) {
                if (state != -6) return
                try {
                    val queryJson: String = BCYGson.get().fromJson(data, String::class.java)
                            ?: return
                    val obj = JSONObject(queryJson)
                    val count = obj.optInt("count", 0)
                    if (count == 0) {
                        showTypesettingTips()
                    } else {
                        showRejectDialog(count)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The count is formatted into the message, and the dialog's only button just dismisses it.
     */
    private fun showRejectDialog(count: Int) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.publish_notice)
        val message = activity.getString(R.string.publish_finish_with_reject_reasons_not_fix)
        builder.setMessage(String.format(message, count))
        builder.setNegativeButton(R.string.publish_continue_modify) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()

        // The button color is set in the show listener because the button can only be fetched once
        // the dialog is shown.
        dialog.setOnShowListener {
            val button = (it as? AlertDialog)?.getButton(DialogInterface.BUTTON_NEGATIVE)
                    ?: return@setOnShowListener
            button.setTextColor(ContextCompat.getColor(activity, R.color.D_HardGray))
        }

        dialog.safeShow()
    }

    /**
     * Delete key presses go to scheduleAutoSave. The presenter callback set here decides when the
     * editor content is initialised and whether pendingCheck is enabled.
     */
    override fun onEditorReady() {
        val articleView = this
        webView.setOnKeyDeleteListener {
            articleView.scheduleAutoSave()
        }
        presenter?.setCallback(object : RequestCallback2<PostItem?> {
            // On success the progress is reset and the content and collection are loaded before
            // the tips are updated. pendingCheck becomes true only on this path.
            override fun onSuccess(item: PostItem?) {
                progressController?.reset()
                initEditorContent()
                refreshCollection()
                onDialogDismissed()
                if (item != null) {
                    setSelfVisibleTip(item.isTimingNoOvertime)
                    // The timing tip is updated only when the arguments' scenes value is "draft".
                    if ("draft" == presenter?.arguments?.scenes) {
                        updateTimingTip(item)
                    }
                }
                pendingCheck = true
            }

            // On failure the error message is toasted and the progress shows its default failure
            // state.
            override fun onError(error: BCYNetError?) {
                MyToast.show(error?.message)
                progressController?.showDefaultFailed()
                pendingCheck = false
            }
        })
    }

    /**
     * Posted to the handler, so tags are saved on a later handler turn. If handler is null,
     * nothing is saved.
     */
    override fun onSaveSuccess() {
        handler?.post { notifyEditorReady() }
    }

    private fun notifyEditorReady() {
        presenter?.saveTags()
    }

    override fun onEditorPause() {
        presenter?.refreshTags()
    }

    override fun getReviewMarks(): JSONArray? {
        return presenter?.mediaArray
    }

    /**
     * Returns the lateinit dialog, so it needs createView to have run first.
     */
    override fun getCurrentDialog(): Dialog? {
        return dialog
    }

    override fun getPostItem(): PostItem? {
        return presenter?.postItem
    }

    override fun createBridge(): EditorBridge {
        return EditorBridge(this)
    }

    private fun applyTypesettingModule(options: TypefaceOptions) {
        typesettingPanel.applyState(options)
    }

    /**
     * Each top-level value is itself a JSON string and is parsed again. Known keys set one option
     * from switchOn, which defaults to false, and unknown keys are skipped. Any parse error drops
     * the whole update.
     */
    override fun sendJson(json: JSONObject?) {
        try {
            if (json == null || json.length() <= 0) return
            val options = TypefaceOptions()
            json.keys().forEach { key ->
                when (key) {
                    "typesetting.firstlineindent" -> {
                        val item = JSONObject(json.optString(key))
                        options.isOneButton = item.optBoolean("switchOn", false)
                    }
                    "format.strikethrough" -> {
                        val item = JSONObject(json.optString(key))
                        options.isPunctuation = item.optBoolean("switchOn", false)
                    }
                    "typesetting.linebetweensegment" -> {
                        val item = JSONObject(json.optString(key))
                        options.isPreview = item.optBoolean("switchOn", false)
                    }
                    "format.underline" -> {
                        val item = JSONObject(json.optString(key))
                        options.isSpaceRemove = item.optBoolean("switchOn", false)
                    }
                    "format.italic" -> {
                        val item = JSONObject(json.optString(key))
                        options.isBlank = item.optBoolean("switchOn", false)
                    }
                    "format.bold" -> {
                        val item = JSONObject(json.optString(key))
                        options.isIndent = item.optBoolean("switchOn", false)
                    }
                    "typesetting.alignment" -> {
                        val item = JSONObject(json.optString(key))
                        // Alignment maps left, center and right to 1, 2 and 3, and none to 0. Any
                        // other value leaves fontSize untouched.
                        when (item.optString("menuSelected")) {
                            "left" -> options.fontSize = 1
                            "center" -> options.fontSize = 2
                            "right" -> options.fontSize = 3
                            "none" -> options.fontSize = 0
                        }
                    }
                }
            }
            // The panel is updated on the handler after all keys are read, so it gets one complete
            // set of options.
            handler?.post {
                applyTypesettingModule(options)
            }
        } catch (e: Exception) {
        }
    }

    private fun showKeyboard() {
        // Focus is requested first so that the soft input has the web view as its target.
        webView.requestFocus()
        val imm = App.context().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(webView, 0)
    }
}
