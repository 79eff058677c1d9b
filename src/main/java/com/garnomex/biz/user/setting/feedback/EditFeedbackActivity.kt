/*
 * Runs a feedback composer where the user types text, can attach one picked image and insert
 * emoji, then submits it. Tapping publish calls submit, which needs text or an image. With an
 * image, uploadImage sends a multipart request and, on success, postFeedback posts the form with
 * the returned web uri. Without an image, the form is posted at once. hasImage and imagePath are
 * set in onActivityResult and cleared by tapping the image. The emoji panel and the soft keyboard
 * take turns through 200ms delayed posts, and companion helpers reach into the activity's private
 * fields.
 */
package com.garnomex.biz.user.setting.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.calvito.bcywebview.base.view.emoji.EmojiLayout
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.FeedbackImgResponse
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.design.button.BcyButton
import com.garnomex.design.toast.MyToast
import com.garnomex.design.util.WidgetUtil
import com.garnomex.imageloader.CommonImageOptions
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedFile
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.sdk.bridge.js.util.StringUtil
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.imagepipeline.common.ResizeOptions

import java.io.File
import java.util.HashMap

import org.json.JSONObject

/**
 * 编辑反馈页面
 */
class EditFeedbackActivity : BaseActivity(), View.OnClickListener {

    private var cancelButton: TextView? = null
    private var feedbackInput: EditText? = null
    private var picButton: ImageView? = null
    private var emojiButton: ImageView? = null
    private var emojiLayout: EmojiLayout? = null
    private var imageGroup: Group? = null
    private var publishButton: BcyButton? = null
    private var feedbackImage: BcyImageView? = null
    private var progressBar: ProgressBar? = null
    /**
     * True only while a picked image is shown. onActivityResult sets it and tapping the image
     * clears it; submit and postFeedback read it to pick the upload path.
     */
    private var hasImage = false
    /**
     * Path of the picked file, read by uploadImage, so it must be set whenever hasImage is true.
     */
    private var imagePath: String? = null
    /**
     * Stays 0 and serves both to launch the picker and to match its result in onActivityResult.
     */
    private var photoRequestCode = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_feedback)
        setSlideable(false)

        initUi()
        initAction()
        // Only a fresh start hides the panel, which also schedules focusing the input and raising
        // the keyboard; after recreation the restored view state is left as is.
        if (savedInstanceState == null) {
            hideEmojiPanel()
        }
        bindEmojiClick()
    }

    override fun initUi() {
        cancelButton = findViewById(R.id.tv_cancel_feedback)
        feedbackInput = findViewById(R.id.et_feedback)
        picButton = findViewById(R.id.feedback_pic)
        emojiButton = findViewById(R.id.feedback_emoji)
        emojiLayout = findViewById(R.id.feedback_emoji_container)
        feedbackImage = findViewById(R.id.feedback_img)
        imageGroup = findViewById(R.id.feedback_img_container)
        publishButton = findViewById(R.id.publish_feedback_btn)
        progressBar = findViewById(R.id.post_feedback_progress)
        // setStatusBarColor exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.BLACK
        }
        changeStatusBarColorDark()
        // The group ties the image and its delete hint together, so showImageGroup and
        // hideImageGroup toggle both views at once.
        imageGroup?.referencedIds = intArrayOf(R.id.feedback_img, R.id.click_to_delete_hint)
    }

    override fun initAction() {
        cancelButton?.setOnClickListener(this)
        emojiButton?.setOnClickListener(this)
        feedbackInput?.setOnClickListener(this)
        picButton?.setOnClickListener(this)
        publishButton?.setOnClickListener(this)
        feedbackImage?.setOnClickListener(this)
    }

    /**
     * Dispatches by identity against the stored views; all six listeners registered in initAction
     * arrive here.
     */
    override fun onClick(v: View?) {
        if (v == cancelButton) {
            // 取消
            finishWithAnimation()
        } else if (v == emojiButton) {
            // 点击表情按钮：根据 emojiLayout 可见性切换
            if (emojiLayout?.visibility == View.GONE) {
                showEmojiPanel()
            } else {
                hideEmojiPanel()
            }
        } else if (v == picButton) {
            // 打开相册
            openPhotoPicker()
        } else if (v == feedbackInput) {
            // Tapping the text field closes the emoji panel so the keyboard can return.
            hideEmojiPanel()
        } else if (v == publishButton) {
            // 提交
            submit()
        } else if (v == feedbackImage) {
            // 删除图片
            hideImageGroup()
            // Clearing both makes the next submit skip the upload and post text only.
            hasImage = false
            imagePath = null
        }
    }

    /**
     * 打开图片选择页
     */
    private fun openPhotoPicker() {
        PhotoActivity.startActivityForResult(this, true, "feedback", null, photoRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Accepts only this request code with RESULT_OK, and reads the file path from the "path"
        // extra.
        if (requestCode == photoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    val extras = data?.extras
                    val path = extras?.getString("path")
                    // A missing or empty path, or a file that no longer exists, leaves the current
                    // image state unchanged.
                    if (!TextUtils.isEmpty(path)) {
                        val file = File(path!!)

                        if (file.exists()) {
                            showImageGroup()
                            imagePath = path
                            hasImage = true

                            // Decodes at a square size equal to the image view's layout height,
                            // falling back to 72dp when it has no layout params.
                            XImageLoader.getInstance()
                                .displayImage(file, feedbackImage as GenericDraweeView?, CommonImageOptions().setResizeOptions(ResizeOptions.forSquareSize(feedbackImage?.layoutParams?.height ?: UIUtils.dip2px(72, this))))

                            hideEmojiPanel()
                        }
                    }
                } catch (e: Exception) {
                    // A failure while reading the result is only logged, so the screen keeps its
                    // previous image.
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showImageGroup() {
        imageGroup?.visibility = View.VISIBLE
    }

    private fun hideImageGroup() {
        imageGroup?.visibility = View.GONE
    }

    private fun submit() {
        // Blocks submission only when text and image are both missing; whitespace-only text still
        // counts as content.
        if (TextUtils.isEmpty(feedbackInput?.text.toString()) && !hasImage) {
            MyToast.show(this, getString(R.string.feedback_empty_hint))
            return
        }
        // The spinner is not hidden again here; each outcome ends by finishing the activity.
        progressBar?.visibility = View.VISIBLE
        if (hasImage) {

            //先上传图片
            var content: String? = null
            // Empty text is passed as null so postFeedback can substitute its placeholder content.
            if (!TextUtils.isEmpty(feedbackInput?.text.toString())) {
                content = feedbackInput?.text.toString()
            }
            uploadImage(content)
        } else {
            //直接请求发帖
            postFeedback(feedbackInput?.text.toString(), null)
        }
    }

    /**
     * 发送反馈
     */
    private fun postFeedback(content: String?, imageUri: String?) {

        // Null content becomes a fixed placeholder text, so image-only feedback still sends a
        // non-empty content field; contact is always "1".
        val requestTextParams = hashMapOf("content" to (content ?: "反馈图片"), "contact" to "1")

        if (imageUri != null) {
            requestTextParams["image_uri"] = imageUri
        }
        // Set whenever an image was attached, even if the upload returned no web uri.
        if (hasImage) {
            requestTextParams["multi_image"] = "0"
        }

        // The session cookie goes in before the form content type, and both are in place before
        // the request is enqueued.
        val headers = HashMap<String, String>()
        attachSessionCookie(headers)
        headers["Content-Type"] = "application/x-www-form-urlencoded"
        BCYNetworkUtils.enqueuePostForm(
            "https://feedback.example/feedback/1/post_message/",
            headers,
            requestTextParams,
            null,
            object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    showFailure()
                }

                override fun onResponse(call: Call<String>, response: SsResponse<String>?) {
                    // A null or non-JSON body yields null, which falls through to showFailure.
                    val `object` = try { JSONObject(response?.body()) } catch (e: Exception) { null }
                    // Only a message field exactly equal to "success" counts as accepted; a
                    // missing field or any other value is a failure.
                    if (`object`?.optString("message") == "success") {
                        // The result must be set before finishWithResult, which only calls
                        // finishWithAnimation.
                        setResult(Activity.RESULT_OK)
                        finishWithResult(this@EditFeedbackActivity)
                    } else {
                        showFailure()
                    }
                }
            })
    }

    /**
     * 附加登录态 cookie，便于服务端识别用户
     */
    private fun attachSessionCookie(headers: MutableMap<String, String>) {
        // Any exception from the session or cookie lookups is swallowed, and the request is still
        // sent without the extra header.
        try {
            // Only logged-in users get a cookie header; guests send the form without one.
            if (SessionManager.getInstance().isLogin) {
                val jMonitor = JSONObject()
                jMonitor.put("CookieCheck3", 1)
                val cookie = CookieManager.getInstance().getCookie("https://api.community.example")
                // The token header is added only when the WebView cookie store has no cookie for
                // the API host, or has one with no sessionid entry.
                if (!StringUtil.isEmpty(cookie)) {
                    if (!cookie!!.contains("sessionid=")) {
                        jMonitor.put("CookieManager3", 0)
                        headers["Cookie"] = "sessionid=" + SessionManager.getInstance().userSession.token
                    } else {
                        jMonitor.put("CookieManager3", 1)
                    }
                } else {
                    jMonitor.put("CookieManager3", 0)
                    headers["Cookie"] = "sessionid=" + SessionManager.getInstance().userSession.token
                }
                // The monitor record notes which branch ran: 0 when the token header was added, 1
                // when the stored cookie already held a session id.
                MonitorUtils.monitorDuration("bcy_user_token", jMonitor, null)
            }
        } catch (ignored: Throwable) {
        }

    }

    /**
     * 上传图片
     */
    private fun uploadImage(content: String?) {

        val requestFileParams = HashMap<String, TypedOutput>()
        // If the file is gone, the map stays empty and the multipart request is still sent without
        // an image part.
        if (File(imagePath).exists()) {
            requestFileParams["image"] = TypedFile(null, File(imagePath))
        }

        BCYNetworkUtils.enqueuePostMultiPart(
            "https://feedback.example/feedback/image/v1/upload/",
            null,
            requestFileParams,
            object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    showFailure()
                }

                override fun onResponse(call: Call<String>, response: SsResponse<String>?) {
                    val bcyGson = BCYGson.get()
                    // The body is parsed into FeedbackImgResponse; a null result fails the success
                    // check below.
                    val result = bcyGson.fromJson(response?.body(), FeedbackImgResponse::class.java)

                    if (result?.message == "success") {
                        // Chains into the second request with the server's web uri, carrying the
                        // text (or null) through the closure.
                        postFeedback(content, result.feedbackImgInfo?.webUri)
                    } else {
                        showFailure()
                    }
                }
            })
    }

    /**
     * 反馈失败
     */
    fun showFailure() {
        // Every failure path ends here: a toast, then the screen closes and the draft is
        // discarded.
        MyToast.show(this, "反馈失败")
        finishWithAnimation()
    }

    // 绑定表情点击
    private fun bindEmojiClick() {
        // Each emoji tap is inserted at the cursor through the companion helper.
        emojiLayout?.setOnEmojiClick { emoji -> insertEmoji(this@EditFeedbackActivity, emoji) }
    }

    private fun showEmojiPanel() {
        // While the panel is open the button shows a keyboard icon, so a second tap returns to
        // typing.
        emojiButton?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard, R.color.D_Gray))
        // The keyboard is dismissed first so it and the panel do not show at the same time.
        hideSoftInput()
        // 延迟 200ms 显示表情面板
        feedbackInput?.postDelayed({
            showEmojiLayout(this@EditFeedbackActivity)
        }, 200)
    }

    private fun hideEmojiPanel() {
        emojiButton?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_phiz, R.color.D_Gray))
        // Hiding is immediate, but focusing the input and raising the keyboard wait 200ms on the
        // input's queue.
        emojiLayout?.visibility = View.GONE
        feedbackInput?.postDelayed({
            focusInputDelayed(this@EditFeedbackActivity)
        }, 200)
    }

    private fun showSoftInput2(text: EditText) {
        // Focus is requested first because showSoftInput acts on the focused view.
        text.requestFocus()
        text.isFocusable = true
        text.isFocusableInTouchMode = true
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(text, 0)
    }

    fun hideSoftInput() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The hide call is made only when the input method reports itself active, using the
        // input's window token.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(feedbackInput?.applicationWindowToken, 0)
        }
    }

    /**
     * Back uses the same exit animation as cancel and sets no result.
     */
    override fun onBackPressed() {
        finishWithAnimation()
    }

    private fun finishWithAnimation() {
        finish()
        overridePendingTransition( R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick)
    }

    companion object Launcher {

        /**
         * The caller receives RESULT_OK for requestCode only after a successful post; other exits
         * return the default canceled result.
         */
        fun start(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, EditFeedbackActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out)
        }

        /**
         * The result is already set by the caller, so this only closes with the slide animation.
         */
        private fun finishWithResult(activity: EditFeedbackActivity) {
            activity.finishWithAnimation()
        }

        private fun insertEmoji(activity: EditFeedbackActivity, s: String?) {
            try {
                val index = activity.feedbackInput?.selectionStart
                val text = activity.feedbackInput?.text
                // Inserts at selectionStart without replacing a selection; a null field fails a !!
                // and is caught and logged.
                if (index!! <= text!!.length) {
                    val edit = activity.feedbackInput?.text
                    edit?.replace(index, index, s)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun focusInputDelayed(activity: EditFeedbackActivity) {
            // Runs from the delayed post in hideEmojiPanel, after initUi has bound feedbackInput.
            activity.showSoftInput2(activity.feedbackInput!!)
        }

        private fun showEmojiLayout(activity: EditFeedbackActivity) {
            // Runs 200ms after showEmojiPanel, once the keyboard hide has been requested.
            activity.emojiLayout?.visibility = View.VISIBLE
        }
    }
}
