/*
 * Lets the signed-in user report another user or one of their private messages, using a reason
 * picked from remotely configured options, uploaded images and a description that some reasons
 * require. onCreate reads the launch extras, builds one radio button per configured reason and
 * then wires the listeners, in that order, because the listeners use views found in initUi. The
 * flags reasonSelected, hasImages and remarkFilled change only through their setters, and each
 * setter mirrors canSubmit into the button's selected state. A tap sends the report only when
 * canSubmit holds and every image has finished uploading, and a successful request closes the
 * screen with RESULT_OK.
 */
package com.garnomex.biz.user.report

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.calvito.bcywebview.base.applog.logobject.action.DenounceActionObject
import com.garnomex.biz.user.R
import com.garnomex.biz.user.net.UserApiV2
import com.garnomex.biz.user.report.image.PhotoGridManager
import com.garnomex.biz.user.report.image.ReportImageAdapter
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.commonbiz.model.publish.PhotoModel
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.DetailSettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.net.BCYCaller
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

import java.io.Serializable

import kotlin.jvm.JvmStatic

class ReportPrivateMessageActivity : BaseActivity() {

    private lateinit var rootView: View
    private lateinit var actionbarView: View
    private lateinit var actionbarHelper: ActionBar

    private lateinit var remarkTv: EditText
    private lateinit var imgContainer: RecyclerView
    private lateinit var postImgHelper: PhotoGridManager
    private lateinit var postImgAdapter: ReportImageAdapter
    private lateinit var reportButton: TextView
    private lateinit var reportGroup: RadioGroup
    private lateinit var reportScrollView: NestedScrollView
    private lateinit var reportUploadPicTips: TextView

    /**
     * Stays -1 when the extra is missing. launchForMessage sets 20 and launchForUser sets 21. Type
     * 100 changes the title, skips the hint dialog and always requires a remark.
     */
    private var reportType = -1
    /**
     * Only the radio listener sets this. It is read only after canSubmit passes, which needs
     * reasonSelected, so it is assigned by then.
     */
    private lateinit var reportReason: String
    //用户举报选项
    private val violationTypes by lazy { BcySettings.get(DetailSettings::class.java).userReportText }
    //需要填写描述的举报原因
    private lateinit var compulsoryReasons: Array<String>
    private lateinit var user: UserDetail
    /**
     * Assigned only when reportType is 20, and every read is behind the same reportType == 20
     * check.
     */
    private lateinit var messageId: String
    /**
     * The adapter and PhotoGridManager receive this same list instance, so onActivityResult
     * refills it in place with clear and addAll instead of replacing it.
     */
    private val photos = mutableListOf<PhotoModel>()

    private var reasonSelected = false
    private var remarkFilled = false
    private var hasImages = false

    //所选原因是否必须填写描述
    private var isCompulsoryReason = false
    /**
     * True while a denounce request is in flight.
     */
    private var submitting = false

    /**
     * Each of these setters stores its flag and then refreshes the button look from canSubmit.
     * Writing the fields directly would leave the button showing a stale state.
     */
    private fun setReasonSelected(selected: Boolean) {
        reasonSelected = selected
        reportButton.isSelected = canSubmit()
    }

    private fun setRemarkFilled(filled: Boolean) {
        remarkFilled = filled
        reportButton.isSelected = canSubmit()
    }

    private fun setHasImages(has: Boolean) {
        hasImages = has
        reportButton.isSelected = canSubmit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds an
        // EditText.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        rootView = View.inflate(this, R.layout.activity_report_private_message, null)
        setContentView(rootView)
        initArgs()
        initUi()
        initAction()
    }

    override fun initArgs() {
        // Both launchers put a UserDetail here. Its uid is the reported object id unless a message
        // is being reported.
        user = intent.getSerializableExtra("user") as UserDetail
        reportType = intent.getIntExtra("report_type", -1)
        if (reportType == 20) {
            messageId = intent.getStringExtra("message_id") ?: ""
        }
        // Holds exact label strings. When the checked radio label matches one of them, a remark
        // becomes mandatory.
        compulsoryReasons = BcySettings.get(DetailSettings::class.java).reportRequiredDescText.toTypedArray()
        //弹窗提示说明
        if (reportType != 100)
            showReportHintDialog()
        initActionbar()
    }

    override fun initActionbar() {
        actionbarView = rootView.findViewById(R.id.base_action_bar)
        actionbarHelper = ActionBar(this, actionbarView)
        if (reportType == 100) {
            actionbarHelper.setTitle(getString(R.string.user_other_violation))
        } else {
            actionbarHelper.setTitle(getString(R.string.user_private_message_violation))
        }
    }

    /**
     * 增加举报提示弹窗
     */
    private fun showReportHintDialog() {
        DialogUtils.safeShow(ConfirmDialog.Builder(this)
                .setActionString(getString(R.string.i_knew))
                .setDescString(getString(R.string.dialog_hint)).create() as Dialog)
    }

    override fun initUi() {
        //1.输入框
        remarkTv = rootView.findViewById(R.id.tv_report_remark)
        //2.图片列表
        imgContainer = rootView.findViewById(R.id.rv_images_container)

        // Whenever the adapter invokes this callback, hasImages is recomputed from the shared
        // list, so an empty list deselects the submit button.
        postImgAdapter = ReportImageAdapter(photos, this, {
            setHasImages(photos.size != 0)
        })
        postImgHelper = PhotoGridManager(imgContainer, postImgAdapter, photos, this)
        postImgHelper.setupLayout()
        //3.按钮
        reportButton = rootView.findViewById(R.id.tv_report_button)
        //4.举报原因
        reportGroup = rootView.findViewById(R.id.rg_report_reasons)
        reportScrollView = rootView.findViewById(R.id.message_report_scrollView)
        reportUploadPicTips = rootView.findViewById(R.id.report_upload_pic_tips)
        // Adds one RadioButton per configured reason, in settings order. RadioGroup gives each
        // child an id, and the checked-change listener later looks that id up.
        for (item in violationTypes) {
            val button = RadioButton(this)
            button.text = item
            button.textSize = 14f
            button.setTextColor(ContextCompat.getColor(button.context, R.color.D_HardGray))
            button.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Converts 42dp to pixels with rounding. For example, density 2.75 gives 115.5 + 0.5 =
            // 116 px.
            button.minimumHeight = (App.context().resources.displayMetrics.density * 42 + 0.5f).toInt()
            //先去除默认的水波纹背景
            button.background = WidgetUtil.getDrawable(R.color.transparent)
            button.buttonDrawable = WidgetUtil.getDrawable(R.drawable.user_selector_radio_report)
            reportGroup.addView(button)
        }
    }

    override fun initAction() {
        reportGroup.setOnCheckedChangeListener { _, checkedId ->
            reportReason = rootView.findViewById<RadioButton>(checkedId).text as String
            isCompulsoryReason = compulsoryReasons.contains(reportReason)
            // Switching to another reason keeps reasonSelected true but can flip
            // isCompulsoryReason, and this call re-runs canSubmit with the new value.
            setReasonSelected(true)
        }

        // The first layout only records the bottom, since the value starts at 0. If bottom then
        // drops, say from 1800 to 1100 when the keyboard opens, the view scrolls to the tips. A
        // later rise back to 1800 is only recorded.
        var scrollViewBottom = 0
        remarkTv.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            reportScrollView.getGlobalVisibleRect(rect)
            val bottom = rect.bottom //获取滚动布局这一时刻的底部位置
            if (scrollViewBottom != bottom) { //由于输入法的弹出，界面变短了，所以 bottom 变小了
                if (bottom < scrollViewBottom) scrollToUploadTips()
                scrollViewBottom = bottom
            }
        }

        remarkTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // isBlank treats whitespace-only input as empty, so "   " leaves remarkFilled
                // false.
                setRemarkFilled(s != null && !s.isBlank())
            }
        })

        reportButton.setOnClickListener {
            // When the gate is false a tap does nothing at all. The selected look is only visual.
            if (canSubmit()) {
                if (postImgHelper.isAllUploaded()) {
                    trackDenounce()
                    submitReport()
                } else {
                    // While images are still uploading, nothing is tracked or sent.
                    MyToast.show(getString(R.string.user_image_uploading))
                }
            }
        }
    }

    private fun scrollToUploadTips() {
        //调用ScrollView布局后处理此方法
        reportScrollView.post { reportScrollView.scrollTo(0, reportUploadPicTips.top) }
    }

    private fun canSubmit(): Boolean {
        // Example: type 21 with a non-compulsory reason, one image and an empty remark gives true.
        // Type 100 with the same inputs stays false until text is typed.
        val needRemark = reportType == 100 || isCompulsoryReason
        return reasonSelected && hasImages && (!needRemark || remarkFilled)
    }

    private fun trackDenounce() {
        val event = Event.create("denounce")
        val denounceObject = DenounceActionObject()
        denounceObject.setDenounce_type("user")
        denounceObject.setDenounce_reason(reportReason)
        denounceObject.setAuthor_id(SessionManager.getInstance().userSession.uid)
        // Uses the same id rule as objectId in submitReport, so the log and the request name the
        // same item.
        denounceObject.setItem_id(if (reportType == 20) messageId else user.uid)
        EventLogger.log(this, event.addLogObj(denounceObject))
    }

    private fun submitReport() {
        // Ignores repeated taps while a request is pending, so only one denounce call is in flight
        // at a time.
        if (submitting) return
        submitting = true
        val request = UserReportRequest()
        request.objectId = if (reportType == 20) messageId else user.uid
        request.userId = SessionManager.getInstance().userSession.uid
        request.denounceType = reportType
        request.violationType = reportReason
        request.imageUriList = mutableListOf<String>().apply {
            // Collects the paths of uploaded results only. The click handler already required
            // isAllUploaded before reaching here.
            postImgHelper.uploadedResults.values.forEach {
                add(it.path)
            }
        }
        request.remark = remarkTv.text.toString()
        BCYCaller.call(BCYCaller.createService(UserApiV2::class.java).denounceUser(request), object : BCYDataCallback<String>() {
            override fun onDataResult(data: String) {
                // The flag is reset in both callbacks, so a failed attempt can be retried with
                // another tap.
                submitting = false
                setResult(Activity.RESULT_OK)
                finish()
                MyToast.show(getString(R.string.report_success))
            }

            override fun onDataError(error: BCYNetError) {
                submitting = false
                MyToast.show(getString(R.string.report_error))
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A picker result replaces the list and starts uploading it. A preview result below only
        // replaces the list and starts no upload.
        if (requestCode == ReportImageAdapter.photoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val list = data?.extras?.getSerializable("photos") as MutableList<PhotoModel>
                photos.clear()
                photos.addAll(list)
                postImgAdapter.notifyDataSetChanged()
                postImgHelper.startUpload()
            }

        } else if (requestCode == ReportImageAdapter.requestCodePreview && resultCode == Activity.RESULT_OK) {
            val list = data?.extras?.getSerializable("photos") as MutableList<PhotoModel>
            photos.clear()
            photos.addAll(list)
            postImgAdapter.notifyDataSetChanged()
        }
        // Runs for every result, cancelled ones included, so the gate is recomputed from whatever
        // the list now holds.
        setHasImages(photos.isNotEmpty())
        reportButton.isSelected = canSubmit()
    }

    companion object {

        @JvmStatic
        fun launchForUser(context: Context, uid: String?, name: String?) {
            val user = UserDetail()
            user.uid = uid
            user.uname = name
            val intent = Intent(context, ReportPrivateMessageActivity::class.java)
            intent.putExtra("user", user as Serializable)
            intent.putExtra("report_type", 21)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchForMessage(context: Context, uid: String?, name: String?, messageId: String?) {
            val user = UserDetail()
            user.uid = uid
            user.uname = name
            val intent = Intent(context, ReportPrivateMessageActivity::class.java)
            intent.putExtra("user", user as Serializable)
            intent.putExtra("report_type", 20)
            intent.putExtra("message_id", messageId)
            context.startActivity(intent)
        }
    }
}
