/*
 * Lets a signed-in user report another user's profile for a violation, then sends that report to
 * the server. A radio group built from a remote-settings list supplies the reason, and four
 * checkboxes mark which profile parts are reported. Both the group and the checkboxes feed
 * canReport(), which decides the button's selected look and whether a tap is acted on. A tap first
 * logs a "denounce" analytics event and then posts a UserReportRequest. On success the activity
 * returns RESULT_OK and closes.
 */
package com.garnomex.biz.user.report

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calvito.bcywebview.base.applog.logobject.action.DenounceActionObject
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.DetailSettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

class ReportUserInfoActivity : BaseActivity() {

    private lateinit var rootView: View
    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar

    private lateinit var reportGroup: RadioGroup
    private lateinit var reportButton: TextView

    private lateinit var avatarCheckBox: CheckBox
    private lateinit var nicknameCheckBox: CheckBox
    private lateinit var backgroundCheckBox: CheckBox
    private lateinit var introCheckBox: CheckBox

    private lateinit var reportReason: String

    private lateinit var user: UserDetail
    /**
     * Read from the "report_type" extra, defaulting to -1, and sent unchanged as the request's
     * denounce type.
     */
    private var reportType = -1
    // set once a violation reason has been picked
    private var canReportNow = false
    // guards against sending the report twice while a request is pending
    private var submitting = false

    /**
     * Read on first access in initUi; each string becomes one radio button, in list order, and the
     * chosen one is sent as the violation reason.
     */
    private val violationTypes: List<String> by lazy { BcySettings.get(DetailSettings::class.java).userReportText }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootView = View.inflate(this, R.layout.activity_report_user_info, null)
        setContentView(rootView)
        // Order matters: rootView must be inflated before these run, because every view lookup
        // goes through it, and initAction needs the views that initUi found.
        initArgs()
        initUi()
        initActionbar()
        initAction()
    }

    override fun initArgs() {
        // The "user" extra must hold a UserDetail; its uid is the id of the reported user in both
        // the event and the request.
        user = intent.getSerializableExtra("user") as UserDetail
        reportType = intent.getIntExtra("report_type", -1)
    }

    override fun initUi() {
        reportGroup = rootView.findViewById(R.id.rg_report_reasons)
        reportButton = rootView.findViewById(R.id.tv_report_button)
        avatarCheckBox = rootView.findViewById(R.id.cb_user_avatar)
        nicknameCheckBox = rootView.findViewById(R.id.cb_user_nickname)
        backgroundCheckBox = rootView.findViewById(R.id.cb_user_background)
        introCheckBox = rootView.findViewById(R.id.cb_user_intro)

        violationTypes.forEach {
            // The buttons get no explicit id; RadioGroup assigns generated ids to added children,
            // and the checked-change listener looks the button up again by that id.
            val rb = RadioButton(this)
            rb.text = it
            rb.setTextColor(ContextCompat.getColor(rb.context, R.color.D_HardGray))
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rb.layoutParams = lp
            // Converts 42dp to pixels with rounding; at density 3.0 this gives 3.0 * 42 + 0.5 =
            // 126.5, truncated to 126px.
            rb.minimumHeight = (App.context().resources.displayMetrics.density * 42 + 0.5f).toInt()
            rb.background = WidgetUtil.getDrawable(R.color.transparent)
            rb.setButtonDrawable(WidgetUtil.getDrawable(R.drawable.user_selector_radio_report))
            // 4dp left padding by the same rounding; at density 2.0 this gives 8.5, so 8px.
            rb.setPadding((App.context().resources.displayMetrics.density * 4 + 0.5f).toInt(), 0, 0, 0)
            reportGroup.addView(rb)
        }
    }

    override fun initActionbar() {
        actionbarView = rootView.findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionbarView)
        actionbarHelper.setTitleRes(R.string.user_info_violation)
    }

    override fun initAction() {
        // Choosing any reason stores its text and turns canReportNow on; nothing here turns it off
        // again.
        reportGroup.setOnCheckedChangeListener { group, checkedId ->
            reportReason = rootView.findViewById<RadioButton>(checkedId).text as String
            updateReportButton(true)
        }

        // Checkbox clicks only refresh the button's selected state, so the button shows a reason
        // and at least one part are both chosen.
        val onCheckboxClickListener = View.OnClickListener {
            reportButton.isSelected = canReport()
        }
        avatarCheckBox.setOnClickListener(onCheckboxClickListener)
        nicknameCheckBox.setOnClickListener(onCheckboxClickListener)
        backgroundCheckBox.setOnClickListener(onCheckboxClickListener)
        introCheckBox.setOnClickListener(onCheckboxClickListener)

        // The button always receives taps; its selected state is only visual, so the same
        // canReport() check is repeated here. The event is logged before the request, so it is
        // recorded whatever the result.
        reportButton.setOnClickListener {
            if (canReport() && !submitting) {
                submitDenounce()
                sendReport()
            }
        }
    }

    /**
     * True only when a reason has been chosen and at least one of the four profile-part checkboxes
     * is ticked.
     */
    private fun canReport(): Boolean {
        val hasCheckbox = avatarCheckBox.isChecked
                || nicknameCheckBox.isChecked
                || backgroundCheckBox.isChecked
                || introCheckBox.isChecked
        return canReportNow && hasCheckbox
    }

    private fun updateReportButton(on: Boolean) {
        canReportNow = on
        reportButton.isSelected = canReport()
    }

    private fun submitDenounce() {
        val event = Event.create("denounce")
        val denounceActionObject = DenounceActionObject()
        denounceActionObject.setDenounce_type("user")
        denounceActionObject.setDenounce_reason(reportReason)
        // Author is the signed-in user making the report; the item is the user being reported.
        denounceActionObject.setAuthor_id(SessionManager.getInstance().userSession.uid)
        denounceActionObject.setItem_id(user.uid)

        EventLogger.log(this, event.addLogObj(denounceActionObject))
    }

    private fun sendReport() {
        // submitting is set before the call and cleared in both callbacks, so at most one request
        // is in flight.
        if (submitting) return
        submitting = true
        val r = UserReportRequest()
        r.objectId = user.uid
        r.userId = SessionManager.getInstance().userSession.uid
        r.denounceType = reportType
        r.violationType = reportReason
        // Only four flags are set from the checkboxes; the web-banner flag keeps its default of
        // false.
        val parts = UserReportRequest.DenounceParts()
        parts.doesDenounceUserName = nicknameCheckBox.isChecked
        parts.doesDenounceSelfIntro = introCheckBox.isChecked
        parts.doesDenounceAvatar = avatarCheckBox.isChecked
        parts.doesDenounceAppBanner = backgroundCheckBox.isChecked
        r.denouncePartOfUserInfo = parts

        BCYCaller.call(
            BCYCaller.createService(UserApiV2::class.java).denounceUser(r),
            object : BCYDataCallback<String>() {
                override fun onDataResult(result: String) {
                    submitting = false
                    // RESULT_OK tells the calling screen that the report was accepted before this
                    // screen closes.
                    setResult(RESULT_OK)
                    finish()
                    MyToast.show(getString(R.string.report_success))
                }

                override fun onDataError(error: BCYNetError) {
                    submitting = false
                    MyToast.show(getString(R.string.report_error))
                }
            }
        )
    }
}
