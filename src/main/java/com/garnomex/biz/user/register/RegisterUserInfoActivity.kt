/*
 * Collects a nickname, an optional avatar and a gender while a new user registers, then decides
 * where the user goes next. Next and skip both lead through nickname validation to a user-info
 * update, which on success uploads the avatar if one was cropped. After that an event is logged
 * and the user's follow tags are fetched: an empty list or an error opens the interests step, a
 * non-empty list goes to the stage flow. The avatarUri, gender and hasPendingTask fields carry
 * state between the click handlers, the network callbacks and onDestroy.
 */
package com.garnomex.biz.user.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.calvito.bcywebview.base.view.dialog.CancelDialog
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.setting.UserInfoUpdater
import com.calvito.bcywebview.biz.user.ImageUploader
import com.calvito.bcywebview.utils.http.NetUtils
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.service.ResumeActionManager
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.util.BitmapUtil
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.isNullOrEmpty
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.bytedance.dataplatform.experiment.ExperimentFlags
import com.soundcloud.android.crop.CropConfig

import kotlin.jvm.JvmStatic

/**
 * Sends click events from the next, skip and avatar views to one onClick, which tells them apart
 * by comparing the view instance.
 */
class RegisterUserInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Sent with the photo picker request; onActivityResult handles only results carrying this
     * code.
     */
    private val cropRequestCode = 0x001

    /**
     * Set only by navigateToStage when the experiment flag is off; onDestroy then runs the
     * fallback action from ResumeActionManager.
     */
    private var hasPendingTask = false

    /**
     * Stays null until a crop succeeds while the network is up; whether it is set decides both the
     * avatar upload and the with_userpic value that is logged.
     */
    private var avatarUri: Uri? = null

    // gender: male -> 1; female -> 0; not set -> 2
    private var gender: Int = 2

    private lateinit var nickNameEditText: EditText
    private lateinit var avatarView: AvatarView
    private lateinit var maleButton: RadioButton
    private lateinit var femaleButton: RadioButton
    private lateinit var genderGroup: RadioGroup
    private lateinit var nextStepView: TextView
    private lateinit var skipView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_user_info)

        initUi()
        initAction()
    }

    override fun initUi() {
        super.initUi()
        setSlideable(false)
        nickNameEditText = findViewById<EditText>(R.id.nickname_et)
        avatarView = findViewById<AvatarView>(R.id.register_avatar)
        maleButton = findViewById<RadioButton>(R.id.male)
        femaleButton = findViewById<RadioButton>(R.id.female)
        nextStepView = findViewById<TextView>(R.id.next_step)
        genderGroup = findViewById(R.id.gender_selector)
        EventLogger.log(Event.create("enter_information_confirm"))

        avatarView.setAvatarResource(R.drawable.user_pic_grey)
        // setCompoundDrawables uses each drawable's own bounds, so both icons get a 16dp square
        // before they are attached.
        val genderButtonMale = GenderIconSelector().stateListDrawable
        val genderButtonFemale = FemaleIconSelector().stateListDrawable

        genderButtonMale?.run {
            setBounds(0, 0, UIUtils.dip2px(16, this@RegisterUserInfoActivity), UIUtils.dip2px(16, this@RegisterUserInfoActivity))
        }

        genderButtonFemale?.run {
            setBounds(0, 0, UIUtils.dip2px(16, this@RegisterUserInfoActivity), UIUtils.dip2px(16, this@RegisterUserInfoActivity))
        }
        maleButton.setCompoundDrawables(genderButtonMale, null, null, null)
        maleButton.compoundDrawablePadding = UIUtils.dip2px(6.6f, this)

        femaleButton.setCompoundDrawables(genderButtonFemale, null, null, null)
        femaleButton.compoundDrawablePadding = UIUtils.dip2px(6.6f, this)

        // a gender chosen earlier in the flow hides the selector and is used as is
        if (KV.defaultKV().getBool("kv_key_gender_set")) {
            genderGroup.visibility = View.GONE
            gender = KV.defaultKV().getInt("kv_key_user_gender")
            // Both keys are removed right after they are read, so a gender set earlier hides the
            // selector for this one launch only.
            KV.defaultKV().remove("kv_key_gender_set")
            KV.defaultKV().remove("kv_key_user_gender")
        }

        skipView = findViewById(R.id.skip_tv)
    }

    override fun initAction() {
        nextStepView.setOnClickListener(this)
        skipView.setOnClickListener(this)
        avatarView.setOnClickListener(this)
        // Only the male and female ids change gender; any other id leaves the current value, which
        // starts at 2.
        genderGroup.setOnCheckedChangeListener { _, checkedId ->
            onGenderChecked(checkedId)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Skip does not bypass saving: it runs the same validation and save path as Next.
            nextStepView, skipView -> validateNickName()
            avatarView -> pickAvatarPhoto()
        }
    }

    private fun onGenderChecked(checkedId: Int) {
        when (checkedId) {
            R.id.male -> gender = 1
            R.id.female -> gender = 0
        }
    }

    private fun validateNickName() {
        val nickName = nickNameEditText.text
        // Trimming makes a whitespace-only nickname count as empty. The dialog's confirm action
        // saves anyway with the empty name, while its cancel option leaves the user on the form to
        // type one.
        if (nickName.trim().isEmpty()) {
            ConfirmDialog.Builder(this).setDescString(getString(R.string.no_nick_warn))
                .setActionString(getString(R.string.confirm))
                .setTitleString(getString(R.string.no_nick_warn_short))
                .setCancelString(getString(R.string.self_input))
                .setActionClickListener {
                    saveNickName()
                }
                .create().safeShow()
        } else {
            saveNickName()
        }
    }

    private fun saveNickName() {
        // Sends the trimmed nickname and gender with the "register" tag. Only success continues to
        // uploadAvatar; an error shows a toast and the user stays on this screen.
        UserInfoUpdater.updateUserInfo2(nickNameEditText.text.toString().trim(), null, null, gender, null, null, "register", object : BCYDataCallback<String>() {
            override fun onDataResult(data: String?) {
                uploadAvatar()
            }

            override fun onDataError(error: BCYNetError) {
                MyToast.show(error.message)
            }

        })
    }

    private fun uploadAvatar() {
        // With no cropped avatar, registration finishes at once without showing a progress dialog.
        if (avatarUri != null) {
            val dialog: CancelDialog = CancelDialog.CancelDialogBuilder(this).setMessage(getString(com.garnomex.biz.user.R.string.uploading)).create()
            dialog.showSafely()
            // The image decoded from the cropped file's path is passed to BitmapUtil.saveBitmap
            // before the upload starts, with its remaining arguments as written.
            BitmapUtil.saveBitmap(this, BitmapFactory.decodeFile(avatarUri?.path), "fat", true, 500f, 100)
            ImageUploader.uploadAvatar(this, "register", object : BCYDataCallback<String>() {
                override fun onDataResult(data: String?) {
                    dialog.dismiss()
                    finishRegistration()
                }

                override fun onDataError(error: BCYNetError?) {
                    // The progress dialog is dismissed on failure as well; on success the flow
                    // moves on to finishRegistration.
                    dialog.dismiss()
                    // A generic upload-failure string is shown when the error or its message is
                    // null. The user stays here and can press Next again.
                    MyToast.show(error?.message
                        ?: getString(com.garnomex.biz.user.R.string.failtouploadavatar))
                }
            })
        } else {
            finishRegistration()
        }
    }

    /**
     * Reached from both branches of uploadAvatar, so the event is logged before routing whether or
     * not an avatar was uploaded.
     */
    private fun finishRegistration() {
        trackNextClick()
        fetchFollowTags()
    }

    private fun trackNextClick() {
        // For example, an avatar, the name "abc" and gender 1 log with_userpic=1, with_name=1 and
        // gender=male. Gender 2, or any value other than 0 or 1, logs "secrete".
        EventLogger.log(this, Event.create("information_next")
            .addParams("with_userpic", if (avatarUri != null) {
                "1"
            } else {
                "0"
            })
            .addParams("with_name", if (nickNameEditText.text.toString().trim().isNotEmpty()) {
                "1"
            } else {
                "0"
            })
            .addParams("gender", when (gender) {
                0 -> {
                    "female"
                }
                1 -> {
                    "male"
                }
                else -> {
                    "secrete"
                }
            }))
    }

    private fun fetchFollowTags() {
        // Asks for the follow tags of the logged-in uid. A null or empty list, or an error, sends
        // the user to interest selection, so a failed request never blocks registration.
        CMC.getService(ICircleService::class.java).getFollowTags(SessionManager.getInstance().userSession.uidLong, 1, object : BCYDataCallback<MutableList<CircleStatus>>() {
            override fun onDataResult(status: MutableList<CircleStatus>?) {
                if (status.isNullOrEmpty()) {
                    navigateToInterests()
                } else {
                    navigateToStage()
                }
            }

            override fun onDataError(error: BCYNetError?) {
                navigateToInterests()
            }
        })
    }

    private fun navigateToStage() {
        val returnBack = ExperimentFlags.getRegisterReturnBack(true)
        // A flag value of 1 launches the stage service at once. Any other value defers to the
        // pending fallback action. The activity finishes in both cases.
        if (returnBack == REGISTER_RETURN_BACK_ENABLE) {
            CMC.getService(IStageService::class.java).launch(this, false, null)
        } else {
            hasPendingTask = true
        }
        finish()
    }

    private fun navigateToInterests() {
        // Passes on the gender chosen here so the interests step receives it.
        RegisterInterestsInfoActivity.start(this, gender)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fallback action is posted to the main handler instead of being run inline, so it
        // runs after onDestroy returns. It is then cleared so it cannot fire twice.
        if (hasPendingTask) {
            val pendingTask = ResumeActionManager.getInstance().fallbackAction
            pendingTask?.run {
                BcyHandlers.main().post(this)
            }
            ResumeActionManager.getInstance().clearFallbackAction()
        }
    }

    private fun pickAvatarPhoto() {
        // Requests a square crop; the result comes back through onActivityResult with
        // cropRequestCode.
        PhotoActivity.startActivityForResult(this, true, CropConfig().asSquare(), "avatar", null, cropRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and other request codes are ignored, so any previously chosen avatar
        // stays.
        if (resultCode == Activity.RESULT_OK && requestCode == cropRequestCode) {
            handleCropResult(data)
        }
    }

    private fun handleCropResult(data: Intent?) {
        // A null crop output returns early and leaves avatarUri unchanged.
        val uri = com.soundcloud.android.crop.Crop.getOutput(data) ?: return
        // Without network the new crop is dropped after a toast, so avatarUri and the shown avatar
        // keep their earlier state.
        if (!NetUtils.checkNetwork(this@RegisterUserInfoActivity)) {
            MyToast.show(this@RegisterUserInfoActivity, getString(R.string.net_check_first))
            return
        }
        avatarUri = uri
        avatarView.setAvatarUrl(avatarUri.toString())
    }

    override fun getCurrentPageInfo(): PageInfo {
        // Created on first request and then reused for later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("register_user_information")
        }
        return currentPageInfo
    }

    companion object {
        private const val REGISTER_RETURN_BACK_ENABLE = 1

        @JvmStatic
        fun start(context: Context) {
            Intent(context, RegisterUserInfoActivity::class.java)
                .apply {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity, such as an application context.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(this)
                }

        }
    }
}
