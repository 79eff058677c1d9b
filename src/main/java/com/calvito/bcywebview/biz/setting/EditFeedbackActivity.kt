/*
 * Collects a feedback message made of optional text, one optional attached photo and inserted
 * emoji, then submits it over the network and closes. A caller opens the screen with
 * startForResult. A photo picked in PhotoActivity comes back through onActivityResult, which
 * stores its path in imagePath and sets hasImage. Publishing runs publishFeedback, then
 * uploadImage when a photo is attached, then postMessage, whose form request can carry a session
 * cookie added by attachSessionCookie. Success sets RESULT_OK, any failure goes through
 * showSubmitError, and both paths close the screen. Every method first asks PatchProxy and, when
 * it reports support, hands the call to accessDispatch and skips its own body.
 */
package com.calvito.bcywebview.biz.setting

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.calvito.bcywebview.base.view.emoji.EmojiLayout
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.utils.anim.ScaleOutAnimator
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.design.toast.MyToast
import com.garnomex.commonbiz.model.FeedbackImgResponse
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedOutput
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.File
import org.json.JSONObject

/**
 * 反馈编辑页，支持文字反馈、图片附件和 Emoji。
 */
class EditFeedbackActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the launch helper and the patchRedirect value that every guard in the class reads.
     */
    companion object {
        /**
         * Starts the screen for a result. The caller's onActivityResult then receives RESULT_OK
         * after a successful post, or the default RESULT_CANCELED when the screen closes any other
         * way.
         */
        fun startForResult(context: Activity, requestCode: Int) {
            // This guard is repeated in every method. isSupport is asked with the arguments, the
            // receiver, patchRedirect, a fixed per-method number and the parameter and return
            // types. When it returns true, accessDispatch runs instead and the method returns
            // before its own body.
            if (PatchProxy.isSupport(
                    arrayOf(context, requestCode), this,
                    patchRedirect, false, 4497,
                    arrayOf(Activity::class.java, Integer.TYPE),
                    Void.TYPE
                )
            ) {
                PatchProxy.accessDispatch(
                    arrayOf(context, requestCode), this,
                    patchRedirect, false, 4497,
                    arrayOf(Activity::class.java, Integer.TYPE),
                    Void.TYPE
                )
                return
            }
            val intent = Intent(context, EditFeedbackActivity::class.java)
            context.startActivityForResult(intent, requestCode)
            // The fade pair is applied right after the launch so it affects this transition. On
            // the way out, finishWithTransition uses a slide pair instead.
            context.overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out)
        }

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The value 0 is used both when launching PhotoActivity and when matching its result in
     * onActivityResult, so the two uses must stay equal.
     */
    private var photoRequestCode = 0

    private var cancelView: TextView? = null
    private var feedbackEdit: EditText? = null
    private var publishView: TextView? = null
    private var picView: ImageView? = null
    private var emojiToggle: ImageView? = null
    private var emojiLayout: EmojiLayout? = null
    private var imgContainer: FrameLayout? = null

    /**
     * feedbackImage is the thumbnail inside the image container. Tapping it removes the
     * attachment.
     */
    private var feedbackImage: ImageView? = null
    private var progressBar: ProgressBar? = null

    /**
     * hasImage and imagePath change together. They are set in onActivityResult once a readable
     * path is found and cleared when the thumbnail is tapped. publishFeedback and postMessage read
     * hasImage, while uploadImage reads imagePath.
     */
    private var hasImage = false
    private var imagePath: String? = null

    /**
     * The order matters: views are found before listeners are bound, and both happen before the
     * emoji panel is touched. The helpers work through nullable view fields and do nothing while
     * those are still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.isSupport(
                arrayOf(savedInstanceState), this,
                patchRedirect, false, 4475,
                arrayOf(Bundle::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(savedInstanceState), this,
                patchRedirect, false, 4475,
                arrayOf(Bundle::class.java),
                Void.TYPE
            )
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_feedback_legacy)
        setSlideable(false)

        initViews()
        bindListeners()

        // The emoji panel is hidden only on a fresh start, not on recreation from saved state.
        // Hiding it also brings up the keyboard 200 ms later.
        if (savedInstanceState == null) {
            hideEmojiPanel()
        }

        // The emoji handler is registered last, once emojiLayout has been looked up.
        setEmojiClickListener()
    }

    fun initViews() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4476,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4476,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        cancelView = findViewById(R.id.tv_cancel_feedback)
        feedbackEdit = findViewById(R.id.et_feedback)
        publishView = findViewById(R.id.tv_publish_feedback)
        picView = findViewById(R.id.feedback_pic)
        emojiToggle = findViewById(R.id.feedback_emoji)
        emojiLayout = findViewById(R.id.feedback_emoji_container)
        imgContainer = findViewById(R.id.img_container)
        feedbackImage = findViewById(R.id.feedback_img)
        // This second assignment replaces the one two lines above, so imgContainer ends up as the
        // view with id feedback_img_container.
        imgContainer = findViewById(R.id.feedback_img_container)
        progressBar = findViewById(R.id.post_feedback_progress)

        // Set status bar to black
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // window.statusBarColor only exists from API 21, which is why the version check
            // surrounds it.
            window.statusBarColor = Color.BLACK
        }

        recordFirstViewTime()
    }

    /**
     * Binds all click listeners to their respective views.
     */
    fun bindListeners() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4477,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4477,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // All six views share this activity as their listener, so onClick tells them apart by
        // reference identity.
        cancelView?.setOnClickListener(this)
        emojiToggle?.setOnClickListener(this)
        feedbackEdit?.setOnClickListener(this)
        picView?.setOnClickListener(this)
        publishView?.setOnClickListener(this)
        feedbackImage?.setOnClickListener(this)
    }

    /**
     * Handles view click events for cancel, emoji, photo, publish and image removal actions.
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        if (PatchProxy.isSupport(
                arrayOf(v), this,
                patchRedirect, false, 4478,
                arrayOf(View::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(v), this,
                patchRedirect, false, 4478,
                arrayOf(View::class.java),
                Void.TYPE
            )
            return
        }
        when {
            // The identity checks run in order and at most one branch fires. A click from any
            // other view does nothing.
            v === cancelView -> {
                finishWithTransition()
            }
            v === emojiToggle -> {
                // A hidden panel is opened. A visible panel, or a missing emojiLayout, takes the
                // hide path instead, which also restores the keyboard.
                if (emojiLayout != null && emojiLayout?.visibility == View.GONE) {
                    showEmojiPanel()
                } else {
                    hideEmojiPanel()
                }
            }
            v === picView -> {
                openPhotoPicker()
            }
            // Tapping the text field while the panel is open closes the panel and brings the
            // keyboard back.
            v === feedbackEdit -> {
                hideEmojiPanel()
            }
            v === publishView -> {
                publishFeedback()
            }
            // Tapping the thumbnail drops the attachment: the container shrinks away and both
            // image fields reset, so the next publish sends text only.
            v === feedbackImage -> {
                hideImageContainer()
                hasImage = false
                imagePath = null
            }
        }
    }

    /**
     * Opens the picker. Its result returns to onActivityResult, matched by photoRequestCode.
     */
    private fun openPhotoPicker() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4479,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4479,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        PhotoActivity.startActivityForResult(this, true, "feedback", null, photoRequestCode)
    }

    /**
     * Handles the photo selection result from PhotoActivity.
     * @param requestCode The request code for the photo activity.
     * @param resultCode The result code indicating success or cancellation.
     * @param data The intent containing the selected image path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.isSupport(
                arrayOf(requestCode, resultCode, data), this,
                patchRedirect, false, 4480,
                arrayOf(Integer.TYPE, Integer.TYPE, Intent::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(requestCode, resultCode, data), this,
                patchRedirect, false, 4480,
                arrayOf(Integer.TYPE, Integer.TYPE, Intent::class.java),
                Void.TYPE
            )
            return
        }
        // Results for other request codes, and cancelled picks, leave the current attachment
        // unchanged.
        if (requestCode != photoRequestCode || resultCode != RESULT_OK) {
            return
        }
        try {
            var path: String? = null
            // The path is read from the "path" extra. Missing extras leave it null.
            if (data?.extras != null) {
                path = data.extras?.getString("path")
            }
            // Only a non-empty path to an existing file is accepted. Anything else is ignored
            // silently.
            if (!TextUtils.isEmpty(path) && File(path).exists()) {
                showImageContainer()
                imagePath = path
                hasImage = true
                val opts = BitmapFactory.Options()
                // inSampleSize 4 decodes at a quarter of the width and height. For example, a
                // 4000x3000 photo becomes a 1000x750 bitmap, a sixteenth of the pixels.
                // uploadImage still sends the full file, because it reads imagePath rather than
                // this bitmap.
                opts.inSampleSize = 4
                val bitmap = BitmapFactory.decodeFile(path, opts)
                feedbackImage?.setImageBitmap(bitmap)
                // Closes the emoji panel after the pick, which also schedules the keyboard to
                // reappear.
                hideEmojiPanel()
            }
        } catch (e: Exception) {
            // Any file or decode error is only printed. Fields assigned above it in the try block
            // stay assigned.
            e.printStackTrace()
        }
    }

    /**
     * Acts only when the container is not already visible. Scale is reset to 1 first, so the
     * container appears at full size whatever scale it was left at.
     */
    private fun showImageContainer() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4481,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4481,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        if (imgContainer?.visibility != View.VISIBLE) {
            imgContainer?.scaleX = 1f
            imgContainer?.scaleY = 1f
            imgContainer?.visibility = View.VISIBLE
        }
    }

    /**
     * Plays the shrink animation, then marks the container GONE 200 ms later so the shrink is seen
     * before the view leaves the layout. A container that is already GONE is skipped.
     */
    private fun hideImageContainer() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4482,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4482,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        if (imgContainer?.visibility != View.GONE) {
            ScaleOutAnimator.shrinkView(imgContainer)
            imgContainer?.postDelayed({ imgContainer?.visibility = View.GONE }, 200)
        }
    }

    /**
     * Validates input and starts the feedback submission flow.
     * If an image is attached, uploads first; otherwise posts text directly.
     */
    private fun publishFeedback() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4483,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4483,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // Empty means zero characters, so text made only of spaces counts as content.
        val content = feedbackEdit?.text.toString()
        // With neither text nor an image, the user gets a hint toast and nothing is sent.
        if (TextUtils.isEmpty(content) && !hasImage) {
            MyToast.show(this, getString(R.string.feedback_empty_hint))
            return
        }
        // The progress bar stays visible until the screen closes. Both success and failure finish
        // the screen without hiding it.
        progressBar?.visibility = View.VISIBLE
        if (hasImage) {
            // Empty text becomes null so postMessage substitutes its fixed placeholder content.
            // For example, "" plus a photo leads to uploadImage(null), then postMessage(null,
            // uri), and the content field is the placeholder.
            val textContent: String? = if (TextUtils.isEmpty(feedbackEdit?.text.toString())) null else feedbackEdit?.text.toString()
            uploadImage(textContent)
        } else {
            // Without an image, the text goes straight out with no image URI.
            postMessage(feedbackEdit?.text.toString(), null)
        }
    }

    /**
     * Posts the feedback message via BCYNetworkUtils.
     * @param text The optional text content.
     * @param imageUri The optional uploaded image URI.
     */
    private fun postMessage(text: String?, imageUri: String?) {
        if (PatchProxy.isSupport(
                arrayOf(text, imageUri), this,
                patchRedirect, false, 4484,
                arrayOf(String::class.java, String::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(text, imageUri), this,
                patchRedirect, false, 4484,
                arrayOf(String::class.java, String::class.java),
                Void.TYPE
            )
            return
        }
        val url = "https://i.snssdk.com/feedback/1/post_message/"
        // Form fields: content is the text, or a fixed placeholder string when the text is null,
        // and contact is always "1".
        val params = hashMapOf(
            "content" to (text ?: "反馈图片"),
            "contact" to "1"
        )
        // image_uri is added only when it is non-null, while multi_image "0" depends on hasImage
        // alone.
        if (imageUri != null) params["image_uri"] = imageUri
        if (hasImage) params["multi_image"] = "0"

        // A mutable map is used so attachSessionCookie can add a Cookie header before the request
        // is queued.
        val headers = hashMapOf("Content-Type" to "application/x-www-form-urlencoded")
        attachSessionCookie(headers)

        // The request is queued, and the callbacks below run later to decide how the screen
        // closes.
        BCYNetworkUtils.enqueuePostForm(url, headers, params, null, object : Callback<String?> {
            override fun onFailure(call: Call<String?>?, t: Throwable?) {
                if (PatchProxy.isSupport(
                        arrayOf(call, t), this,
                        patchRedirect, false, 4502,
                        arrayOf(Call::class.java, Throwable::class.java),
                        Void.TYPE
                    )
                ) {
                    PatchProxy.accessDispatch(
                        arrayOf(call, t), this,
                        patchRedirect, false, 4502,
                        arrayOf(Call::class.java, Throwable::class.java),
                        Void.TYPE
                    )
                    return
                }
                // A network failure ends the screen with a toast and no result set.
                showSubmitError()
            }

            override fun onResponse(call: Call<String?>?, response: SsResponse<String?>?) {
                if (PatchProxy.isSupport(
                        arrayOf(call, response), this,
                        patchRedirect, false, 4503,
                        arrayOf(Call::class.java, SsResponse::class.java),
                        Void.TYPE
                    )
                ) {
                    PatchProxy.accessDispatch(
                        arrayOf(call, response), this,
                        patchRedirect, false, 4503,
                        arrayOf(Call::class.java, SsResponse::class.java),
                        Void.TYPE
                    )
                    return
                }
                // A null body or non-JSON text makes the parse throw, leaving json null, which
                // falls into the error branch.
                val json = try { JSONObject(response?.body() as String?) } catch (e: Exception) { null }
                // Only a message field equal to "success" counts as success. Any other value
                // fails, and so does a missing field, for which optString returns an empty string.
                if (json?.optString("message") == "success") {
                    // RESULT_OK is set before finishing so the caller of startForResult receives
                    // it.
                    setResult(RESULT_OK)
                    finishWithTransition()
                } else {
                    showSubmitError()
                }
            }
        })
    }

    /**
     * Attaches session cookies for authenticated feedback submission.
     * If the user is logged in and the WebView cookie store holds no session id,
     * adds the session token as a Cookie header.
     * @param headers The mutable headers map to populate.
     */
    private fun attachSessionCookie(headers: MutableMap<String, String>) {
        if (PatchProxy.isSupport(
                arrayOf(headers), this,
                patchRedirect, false, 4485,
                arrayOf(MutableMap::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(headers), this,
                patchRedirect, false, 4485,
                arrayOf(MutableMap::class.java),
                Void.TYPE
            )
            return
        }
        // Any Throwable raised here is swallowed, and the post still goes out with whatever
        // headers were set by then.
        try {
            val mgr = SessionManager.getInstance()
            // Logged-out users get neither a Cookie header nor a monitor event.
            if (mgr.isLogin) {
                val paramsCheck3 = JSONObject()
                paramsCheck3.put("CookieCheck3", 1)
                // CookieManager3 records 1 when the stored cookie string already contains
                // "sessionid=". Otherwise it records 0 and the session token is sent as the Cookie
                // header; a null or empty cookie string takes this second branch.
                val cookieStr = CookieManager.getInstance().getCookie("https://api.bcy.net")
                if (!com.bytedance.sdk.bridge.js.util.StringUtil.isEmpty(cookieStr) && cookieStr.contains("sessionid=")) {
                    paramsCheck3.put("CookieManager3", 1)
                } else {
                    paramsCheck3.put("CookieManager3", 0)
                    headers["Cookie"] = "sessionid=" + SessionManager.getInstance().userSession.token
                }
                // The event is reported in either branch, with CookieCheck3 always 1 and
                // CookieManager3 telling which branch ran.
                MonitorUtils.monitorDuration("bcy_user_token", paramsCheck3, null)
            }
        } catch (t: Throwable) {
            // ignore
        }
    }

    /**
     * Uploads the selected image to the feedback image upload endpoint.
     * On success, proceeds to post the message with the image URI.
     * @param text The optional text content to post after upload.
     */
    private fun uploadImage(text: String?) {
        if (PatchProxy.isSupport(
                arrayOf(text), this,
                patchRedirect, false, 4486,
                arrayOf(String::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(text), this,
                patchRedirect, false, 4486,
                arrayOf(String::class.java),
                Void.TYPE
            )
            return
        }
        val url = "https://i.snssdk.com/feedback/image/v1/upload/"
        // The multipart map holds at most one part, "image". If the file no longer exists, the map
        // stays empty and the request is still sent.
        val params = HashMap<String, TypedOutput>()
        if (File(imagePath).exists()) {
            params["image"] = com.bytedance.retrofit2.mime.e(null, File(imagePath))
        }
        // Headers are passed as null, so no session cookie is attached to the upload, unlike in
        // postMessage.
        BCYNetworkUtils.enqueuePostMultiPart(url, null, params, object : Callback<String?> {
            override fun onFailure(call: Call<String?>?, t: Throwable?) {
                if (PatchProxy.isSupport(
                        arrayOf(call, t), this,
                        patchRedirect, false, 4504,
                        arrayOf(Call::class.java, Throwable::class.java),
                        Void.TYPE
                    )
                ) {
                    PatchProxy.accessDispatch(
                        arrayOf(call, t), this,
                        patchRedirect, false, 4504,
                        arrayOf(Call::class.java, Throwable::class.java),
                        Void.TYPE
                    )
                    return
                }
                // An upload failure stops the flow here, and postMessage is never reached.
                showSubmitError()
            }

            override fun onResponse(call: Call<String?>?, response: SsResponse<String?>?) {
                if (PatchProxy.isSupport(
                        arrayOf(call, response), this,
                        patchRedirect, false, 4505,
                        arrayOf(Call::class.java, SsResponse::class.java),
                        Void.TYPE
                    )
                ) {
                    PatchProxy.accessDispatch(
                        arrayOf(call, response), this,
                        patchRedirect, false, 4505,
                        arrayOf(Call::class.java, SsResponse::class.java),
                        Void.TYPE
                    )
                    return
                }
                val gson = BCYGson.get()
                // The body is mapped onto FeedbackImgResponse, and only a message of "success"
                // continues.
                val imgResp = gson.fromJson(response?.body() as String?, FeedbackImgResponse::class.java)
                if (imgResp?.message == "success") {
                    // The upload's webUri becomes image_uri in postMessage, which chains the
                    // second request from this callback. The text given to uploadImage is passed
                    // through unchanged.
                    postMessage(text, imgResp.feedbackImgInfo?.webUri)
                } else {
                    showSubmitError()
                }
            }
        })
    }

    /**
     * Displays a failure toast and closes the activity.
     */
    fun showSubmitError() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4487,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4487,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // A fixed message is shown, then the screen closes without setResult, so the caller
        // receives RESULT_CANCELED and the typed text is discarded.
        val errorMsg = "\u53cd\u9988\u5931\u8d25"
        MyToast.show(this, errorMsg)
        finishWithTransition()
    }

    /**
     * Sets up the emoji click listener to insert tapped emoji into the feedback edit field.
     */
    private fun setEmojiClickListener() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4488,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4488,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // One handler serves the whole panel, and each tap inserts that emoji's text at the
        // cursor.
        emojiLayout?.setOnEmojiClick(object : EmojiLayout.OnEmojiClick {
            override fun onClick(emojiStr: String?) {
                if (PatchProxy.isSupport(
                        arrayOf(emojiStr), this,
                        patchRedirect, false, 4499,
                        arrayOf(String::class.java),
                        Void.TYPE
                    )
                ) {
                    PatchProxy.accessDispatch(
                        arrayOf(emojiStr), this,
                        patchRedirect, false, 4499,
                        arrayOf(String::class.java),
                        Void.TYPE
                    )
                    return
                }
                try {
                    val editText = feedbackEdit
                    val text = feedbackEdit?.text
                    // If the field, its text or the selection is null, the !! operators throw and
                    // the catch below absorbs it, so the tap is dropped.
                    val cursorPos = editText?.selectionStart!!
                    // replace with equal start and end inserts without deleting anything. For
                    // example, cursor 3 in "abcdef" gives "abc", then the emoji, then "def". A
                    // position past the end is skipped.
                    if (cursorPos <= text!!.length) {
                        feedbackEdit?.text?.replace(cursorPos, cursorPos, emojiStr)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    private fun showEmojiPanel() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4489,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4489,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // The toggle shows the keyboard icon while the panel is open and the phiz icon while it is
        // closed.
        emojiToggle?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_keyboard, R.color.D_Gray))
        hideKeyboard()
        // The panel appears 200 ms after the keyboard is asked to hide, which gives the keyboard
        // time to close first. Posting through feedbackEdit means nothing is scheduled if that
        // view is null.
        feedbackEdit?.postDelayed({ emojiLayout?.visibility = View.VISIBLE }, 200)
    }

    private fun hideEmojiPanel() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4490,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4490,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // The panel hides at once, and the keyboard is requested 200 ms later on feedbackEdit's
        // message queue.
        emojiToggle?.setImageDrawable(WidgetUtil.getDrawable(R.drawable.d_ic_toolbar_phiz, R.color.D_Gray))
        emojiLayout?.visibility = View.GONE
        feedbackEdit?.postDelayed({
            showKeyboard(feedbackEdit!!)
        }, 200)
    }

    private fun showKeyboard(editText: EditText) {
        if (PatchProxy.isSupport(
                arrayOf(editText), this,
                patchRedirect, false, 4491,
                arrayOf(EditText::class.java),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(editText), this,
                patchRedirect, false, 4491,
                arrayOf(EditText::class.java),
                Void.TYPE
            )
            return
        }
        // Focus is requested before showSoftInput because the keyboard opens for the focused
        // field. Flags 0 makes this an explicit show request.
        editText.requestFocus()
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        val imm = getSystemService("input_method") as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    fun hideKeyboard() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4492,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4492,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        val inputMgr = getSystemService("input_method") as InputMethodManager
        // The hide is attempted only while the input method is active, using feedbackEdit's window
        // token.
        if (inputMgr.isActive) {
            inputMgr.hideSoftInputFromWindow(feedbackEdit?.applicationWindowToken, 0)
        }
    }

    /**
     * Back skips super and closes through finishWithTransition, so the slide animation plays and
     * no result is set.
     */
    override fun onBackPressed() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4493,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4493,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        finishWithTransition()
    }

    /**
     * Finishes the activity with a slide transition animation.
     */
    private fun finishWithTransition() {
        if (PatchProxy.isSupport(
                arrayOf(), this,
                patchRedirect, false, 4494,
                arrayOf(),
                Void.TYPE
            )
        ) {
            PatchProxy.accessDispatch(
                arrayOf(), this,
                patchRedirect, false, 4494,
                arrayOf(),
                Void.TYPE
            )
            return
        }
        // Every close path on this screen ends here. overridePendingTransition follows finish so
        // the quick slide pair applies to this exit.
        finish()
        overridePendingTransition(R.anim.base_slide_left_in_quick, R.anim.base_slide_left_out_quick)
    }
}
