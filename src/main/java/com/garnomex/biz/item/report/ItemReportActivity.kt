/*
 * Lets the user report an item, comment, reply or group and sends the report to the server. The
 * companion's start packs the target's ids into an Intent; onCreate then runs initArgs, initUi,
 * initActionbar and initAction in that order, because each step uses fields the one before it set.
 * initArgs chooses the list of reasons, and initUi turns each reason into a radio button that
 * writes selectedReason. refreshSubmitButton enables the submit button once the chosen reason and
 * the description allow it. A click on the submit button logs a denounce event, then either shows
 * the infringement dialog or calls submitReport, which picks an endpoint from reportType and
 * closes the screen whether the call succeeds or fails.
 */
package com.garnomex.biz.item.report

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import com.calvito.bcywebview.base.applog.logobject.action.DenounceActionObject
import com.calvito.bcywebview.base.web.UrlRouter
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter
import com.calvito.bcywebview.net.ItemApi
import com.garnomex.biz.item.R
import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.DetailSettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.button.BcyButton
import com.garnomex.design.dialog.ConfirmDialog2
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.garnomex.lib.net.request.SimpleParamsRequest
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ItemReportActivity : BaseActivity() {

    companion object {

        /**
         * Checked at the top of each method in this class: when PatchProxy.proxy reports
         * isSupported, the method returns without running its body. The anonymous listeners
         * declare their own field with the same name.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The optional ids default to an empty string, so callers that report a whole item or
         * group can leave them out. They are read back by initArgs under the EXTRA_ keys below.
         */
        @JvmStatic
        fun start(
            context: Context, itemId: String?,
            itemType: String?, authorId: String?, type: Int?,
            commentId: String? = "", replyId: String? = "",
            commentAuthorId: String? = "", replyAuthorId: String? = "", gid: String? = ""
        ) {
            // When the proxy reports isSupported, no Intent is built and the activity is not
            // started.
            if (PatchProxy.proxy(
                    arrayOf(
                        context,
                        itemId,
                        itemType,
                        authorId,
                        type,
                        commentId,
                        replyId,
                        commentAuthorId,
                        replyAuthorId,
                        gid
                    ), this, changeQuickRedirect, false, 9003
                ).isSupported
            ) {
                return
            }
            val intent = Intent(context, ItemReportActivity::class.java)
            intent.putExtra(EXTRA_ITEM_ID, itemId)
            intent.putExtra(EXTRA_ITEM_TYPE, itemType)
            intent.putExtra(EXTRA_AUTHOR_ID, authorId)
            intent.putExtra(EXTRA_REPORT_TYPE, type)
            intent.putExtra(EXTRA_COMMENT_ID, commentId)
            intent.putExtra(EXTRA_REPLY_ID, replyId)
            intent.putExtra(EXTRA_COMMENT_AUTHOR_ID, commentAuthorId)
            intent.putExtra(EXTRA_REPLY_AUTHOR_ID, replyAuthorId)
            intent.putExtra(EXTRA_GID, gid)
            context.startActivity(intent)
        }

        /**
         * These keys must match between start and initArgs; renaming one side alone makes the
         * other side read null.
         */
        private const val EXTRA_ITEM_ID = "start_param_item_id"
        private const val EXTRA_ITEM_TYPE = "start_param_item_type"
        private const val EXTRA_AUTHOR_ID = "start_param_author_id"
        private const val EXTRA_REPORT_TYPE = "start_param_report_type"
        private const val EXTRA_COMMENT_ID = "start_param_comment_id"
        private const val EXTRA_REPLY_ID = "start_param_reply_id"
        private const val EXTRA_COMMENT_AUTHOR_ID = "start_param_comment_author_id"
        private const val EXTRA_REPLY_AUTHOR_ID = "start_param_reply_author_id"
        private const val EXTRA_GID = "start_param_gid"

        /**
         * Relative endpoint paths, chosen in submitReport by reportType: 0 goes to item, 1 to
         * reply, 2 to comment, 3 to group.
         */
        private const val URL_DENOUNCE_ITEM = "apiv2/item/denounce"
        private const val URL_DENOUNCE_REPLY = "apiv2/item/reply/denouncereply"
        private const val URL_DENOUNCE_COMMENT = "apiv2/item/comment/denouncereplycomment"
        private const val URL_DENOUNCE_GROUP = "apiv2/group/denounceGroup"
        private const val URL_TORT = "https://portal.example/static/tort"
    }

    private lateinit var radioGroup: RadioGroup
    private lateinit var etDescription: EditText
    private lateinit var reportButton: BcyButton
    private lateinit var scrollView: ScrollView

    private lateinit var actionBarView: View
    private var actionBar: ActionBar? = null

    private var itemId: String? = null
    private var itemType: String? = null
    private var authorId: String? = null
    private var reportType: Int? = null
    private var commentId: String? = null
    private var replyId: String? = null
    private var commentAuthorId: String? = null
    private var replyAuthorId: String? = null
    private var gid: String? = null

    /**
     * reportOptions comes from a string-array resource and reportReasons from remote settings;
     * initUi builds the radio buttons from reportReasons and falls back to reportOptions when that
     * list is null or empty.
     */
    private var reportOptions: Array<String>? = null
    private var reportReasons: MutableList<String>? = null

    /**
     * The text of the radio button tapped last. refreshSubmitButton, logDenounce and submitReport
     * all read it, and it is sent as the "type" parameter.
     */
    private var selectedReason = ""

    /**
     * The init order matters: initUi reads the reason lists set in initArgs, and initAction uses
     * the lateinit views that initUi assigns, so running them in another order throws
     * UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 9009).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.report.ItemReportActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_report)
        initArgs()
        initUi()
        initActionbar()
        initAction()
        ActivityAgent.onTrace("com.garnomex.biz.item.report.ItemReportActivity", "onCreate", false)
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9024).isSupported) {
            return
        }
        itemId = intent.getStringExtra(EXTRA_ITEM_ID)
        itemType = intent.getStringExtra(EXTRA_ITEM_TYPE)
        authorId = intent.getStringExtra(EXTRA_AUTHOR_ID)
        // A missing report type becomes -1. That value matches none of the branches below, so both
        // reason lists stay null unless itemType is "ganswer".
        reportType = intent.getIntExtra(EXTRA_REPORT_TYPE, -1)
        commentId = intent.getStringExtra(EXTRA_COMMENT_ID)
        replyId = intent.getStringExtra(EXTRA_REPLY_ID)
        commentAuthorId = intent.getStringExtra(EXTRA_COMMENT_AUTHOR_ID)
        replyAuthorId = intent.getStringExtra(EXTRA_REPLY_AUTHOR_ID)
        gid = intent.getStringExtra(EXTRA_GID)

        // The branches are tried in order, so the comment list wins over the answer list. For
        // example, reportType 2 with itemType "ganswer" gets the comment reasons, while reportType
        // 0 with "ganswer" gets the answer reasons.
        when {
            reportType == 1 || reportType == 2 -> {
                reportOptions = resources.getStringArray(R.array.report_comment)
                reportReasons =
                    BcySettings.get(DetailSettings::class.java).itemReportCommentText
            }
            itemType == "ganswer" -> {
                reportOptions = resources.getStringArray(R.array.report_answer)
                reportReasons =
                    BcySettings.get(DetailSettings::class.java).itemReportAnswerText
            }
            reportType == 0 || reportType == 3 -> {
                reportOptions = resources.getStringArray(R.array.report_item)
                reportReasons = BcySettings.get(DetailSettings::class.java).itemReportText
            }
        }
    }

    /**
     * A new RadioButton is inflated for each reason and added to radioGroup. Tapping one stores
     * its text and re-evaluates whether the report can be submitted.
     */
    override fun initUi() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9008).isSupported) {
            return
        }
        val inflater = LayoutInflater.from(this)
        radioGroup = findViewById(R.id.report_list)
        etDescription = findViewById(R.id.et_report_content)
        reportButton = findViewById(R.id.report_button)
        scrollView = findViewById<ScrollView>(R.id.scroll_view)
        // When the remote list is null or empty, a new list is filled from the resource options.
        // If reportOptions is also null, the list stays empty and no buttons are added.
        if (CollectionUtils.nullOrEmpty(reportReasons)) {
            reportReasons=ArrayList()
            reportOptions?.forEach {
                reportReasons!!.add(it)
            }
        }

        reportReasons?.forEachIndexed { _, reason ->
            val reportButton = inflater
                .inflate(R.layout.item_report, radioGroup, false) as RadioButton
            reportButton.text = reason
            reportButton.setButtonDrawable(WidgetUtil.getDrawable(R.drawable.item_selector_radio_circle_report))
            // Converts 12 dp to pixels and rounds to the nearest whole pixel: at a density of 3.0,
            // 3 × 12 + 0.5 = 36.5, which truncates to 36 px; at 1.5 it gives 18.5, so 18 px.
            val padding = (App.context().resources.displayMetrics.density * 12 + 0.5f).toInt()

            reportButton.setPadding(padding, 0, 0, 0)
            reportButton.background = null
            reportButton.setOnClickListener {
                // The description field is made focusable only here, once a reason has been
                // picked.
                etDescription.isFocusable = true
                etDescription.isFocusableInTouchMode = true
                selectedReason = reason
                refreshSubmitButton()
            }
            radioGroup.addView(reportButton)
        }
    }

    override fun initActionbar() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9011).isSupported) {
            return
        }
        actionBarView = findViewById<View>(com.garnomex.biz.base.R.id.base_action_bar)
        actionBar = ActionBar(this, this.actionBarView)
        actionBar?.setTitle(this.getString(com.garnomex.biz.base.R.string.report_reason))
    }

    /**
     * Wires the text watcher, the focus handling and the submit click. The submit button starts
     * unclickable, and only refreshSubmitButton makes it clickable.
     */
    override fun initAction() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9012).isSupported) {
            return
        }
        // Each edit re-checks the button, because the "other" reason depends on whether the
        // description is blank.
        etDescription.addTextChangedListener(object : TextWatcherAdapter() {
            var changeQuickRedirect: ChangeQuickRedirect? = null
            override fun afterTextChanged(s: Editable?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(s),
                        this,
                        changeQuickRedirect,
                        false,
                        9005
                    ).isSupported
                ) {
                    return
                }
                refreshSubmitButton()
            }
        })
        etDescription.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                showKeyboard()
                // The scroll to the bottom is posted with a 200 ms delay rather than run at once,
                // so it runs after the keyboard request, on the view's message queue.
                view.postDelayed({ scrollView.fullScroll(View.FOCUS_DOWN) }, 200)
            } else {
                hideKeyboard()
            }
        }
        // logDenounce runs first on every click, so the event is logged even when the infringement
        // dialog is shown instead of a request being sent.
        reportButton.setOnClickListener {
            logDenounce()
            // The reason is matched by its displayed string, so this branch depends on the reason
            // text being equal to the item_report_infringement resource. In that case no network
            // request is sent.
            if (selectedReason == getString(R.string.item_report_infringement)) {
                showInfringementDialog()
            } else {
                submitReport()
            }
        }
        reportButton.setClickable(false)
    }

    private fun showKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9022).isSupported) {
            return
        }
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(etDescription, 0)
    }

    private fun hideKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9013).isSupported) {
            return
        }
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Only asks the input method to hide the keyboard when it reports itself active; the
        // window token comes from the description field.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(etDescription.applicationWindowToken, 0)
        }
    }

    /**
     * Builds one request with the chosen reason and the session token, adds the trimmed
     * description only when it is non-empty, and then adds target ids that depend on reportType.
     * If no ItemApi service is available, nothing happens and the screen stays open.
     */
    private fun submitReport() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9018).isSupported) {
            return
        }
        val itemApi = BCYCaller.getService(ItemApi::class.java)
        if (itemApi != null) {
            val request = SimpleParamsRequest.create()
                .addParams("type", selectedReason)
                .addParams("session_key", SessionManager.getInstance().userSession.token)
            val reason = etDescription.text.toString().trim()
            if (!TextUtils.isEmpty(reason)) {
                request.addParams("reason", reason)
            }
            val path = when (reportType) {
                0 -> {
                    request.addParams("item_id", itemId)
                    URL_DENOUNCE_ITEM
                }
                // Types 1 and 2 both send commentId under the key "reply_id". Type 2 also sends
                // replyId as "comment_id", but only when replyId is non-empty.
                1 -> {
                    request.addParams("item_id", itemId).addParams("reply_id", commentId)
                    URL_DENOUNCE_REPLY
                }
                3 -> {
                    request.addParams("gid", gid)
                    URL_DENOUNCE_GROUP
                }
                2 -> {
                    request.addParams("item_id", itemId).addParams("reply_id", commentId)
                    if (!TextUtils.isEmpty(replyId)) {
                        request.addParams("comment_id", replyId)
                    }
                    URL_DENOUNCE_COMMENT
                }
                else -> ""
            }

            // Both callbacks close the screen before showing their toast. The tracker receives 1
            // on success, and on failure the error status or 0 when the error is null. Nothing is
            // tracked when reportType is null.
            BCYCaller.call(itemApi.denounce(request, path), object : BCYDataCallback<String>() {
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun onDataResult(data: String?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(data),
                            this,
                            changeQuickRedirect,
                            false,
                            9007
                        ).isSupported
                    ) {
                        return
                    }
                    finish()
                    MyToast.show(this@ItemReportActivity, getString(R.string.report_success))
                    reportType?.let {
                        ItemDetailTracker.reportFeedback(1, it)
                    }
                }

                override fun onDataError(error: BCYNetError?) {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(error),
                            this,
                            changeQuickRedirect,
                            false,
                            9006
                        ).isSupported
                    ) {
                        return
                    }
                    finish()
                    MyToast.show(
                        this@ItemReportActivity,
                        getString(com.garnomex.biz.base.R.string.report_error)
                    )
                    reportType?.let {
                        ItemDetailTracker.reportFeedback(error?.status ?: 0, it)
                    }
                }
            })
        }
    }

    /**
     * The kind of report is decided in this order: a comment id with a reply id gives "reply", a
     * comment id alone gives "comment", then a gid gives "gask", and anything else gives "item".
     */
    private fun logDenounce() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9025).isSupported) {
            return
        }
        val event = Event.create("denounce")
        val denounceObject = DenounceActionObject()
        // Each id is copied onto the log object only when it is non-empty, so empty defaults from
        // start leave those fields unset.
        if (!TextUtils.isEmpty(authorId)) {
            denounceObject.author_id = authorId
        }
        if (!TextUtils.isEmpty(itemId)) {
            denounceObject.item_id = itemId
        }
        if (!TextUtils.isEmpty(itemType)) {
            denounceObject.item_type = itemType
        }
        if (!TextUtils.isEmpty(commentId)) {
            // The comment author id is added whenever a comment id exists, even if the author id
            // itself is empty or null.
            event.addParams("comment_id", commentId)
            event.addParams("comment_author_id", commentAuthorId)
            if (!TextUtils.isEmpty(replyId)) {
                event.addParams("reply_id", replyId)
                event.addParams("reply_author_id", replyAuthorId)
                denounceObject.denounce_type = "reply"
            } else {
                denounceObject.denounce_type = "comment"
            }
        } else if (!TextUtils.isEmpty(gid)) {
            denounceObject.denounce_type = "gask"
        } else {
            denounceObject.denounce_type = "item"
        }
        // Records the reason that was selected at click time; the description text is not logged.
        denounceObject.denounce_reason = selectedReason
        EventLogger.log(this, event.addLogObj(denounceObject))
    }

    /**
     * Sets the button's state to 2 and makes it clickable, or sets state 0 and makes it
     * unclickable. The clickable flag is what actually blocks handleClick.
     */
    private fun refreshSubmitButton() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9020).isSupported) {
            return
        }
        // The "other" reason can only be submitted with a non-blank description
        if (selectedReason == getString(R.string.item_other)) {
            val text = etDescription.text.toString()
            if (TextUtils.isEmpty(text.trim())) {
                // For example, picking "other" and typing only spaces gives an empty string after
                // trim, so the button stays in state 0 and unclickable.
                reportButton.state = 0
                reportButton.setClickable(false)
            } else {
                reportButton.state = 2
                reportButton.setClickable(true)
            }
        } else {
            reportButton.state = 2
            reportButton.setClickable(true)
        }
    }

    /**
     * Shown instead of submitting when the infringement reason is chosen. The confirm button opens
     * URL_TORT in a web view, and no denounce request is made from this path.
     */
    private fun showInfringementDialog() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9015).isSupported) {
            return
        }
        val dialog: Dialog =
            ConfirmDialog2.Builder(this)
                .setTitle(getString(R.string.item_submit_complaint_material))
                .setContent(getString(R.string.item_how_to_submit_infringement_complaints))
                .setConfirmText(getString(R.string.item_view_the_lists_of_material))
                .setCancelText(getString(R.string.item_i_know))
                .setWrapText(true)
                .setConfirmClickListener {
                    UrlRouter.openInWebView(
                        this@ItemReportActivity,
                        URL_TORT
                    )
                }
                .build()
        dialog.safeShow()
    }

    /**
     * The lifecycle overrides below only wrap the super call in ActivityAgent trace markers, with
     * true before the call and false after it.
     */
    override fun onResume() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9021).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.report.ItemReportActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.item.report.ItemReportActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 9010).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.item.report.ItemReportActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.item.report.ItemReportActivity", "onStart", false)
    }

    /**
     * Passes focus changes to the superclass after the start trace marker.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(arrayOf(hasFocus), this, changeQuickRedirect, false, 9019).isSupported) {
            return
        }
        ActivityAgent.onTrace(
            "com.garnomex.biz.item.report.ItemReportActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)
    }
}
