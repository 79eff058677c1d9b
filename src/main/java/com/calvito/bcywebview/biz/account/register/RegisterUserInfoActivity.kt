/*
 * Collects a newly registered user's nickname, gender and optional avatar, sends them to the
 * server, then moves on to the next registration screen. Tapping next runs one chain of calls:
 * onNextClicked, then saveNickname, then uploadAvatar, then completeStep. A confirm dialog comes
 * first when the nickname is blank, and the avatar upload happens only when avatarUri is set.
 * completeStep asks ICircleService for the user's followed circles. A null, empty or failed result
 * opens RegisterInterestsInfoActivity with the chosen gender, and a non-empty list calls
 * finishRegistration. The fields gender, avatarUri and finishOnDestroy carry state between these
 * steps and are read again in trackNextStep and onDestroy.
 */
package com.calvito.bcywebview.biz.account.register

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
import com.calvito.bcywebview.base.view.dialog.LoadingDialog
import com.calvito.bcywebview.biz.user.ImageUploader as AvatarUploader
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.calvito.bcywebview.biz.setting.UserInfoUpdater as UserInfoApi
import com.calvito.bcywebview.utils.http.NetUtils as NetworkUtils
import com.garnomex.commonbiz.util.BitmapUtil as BitmapUtils
import com.garnomex.biz.user.register.GenderIconSelector as MaleDrawableSelector
import com.garnomex.biz.user.register.FemaleIconSelector as FemaleDrawableSelector
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.auth.service.ResumeActionManager as PendingActionManager
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.avatar.AvatarView
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.ICircleService
import com.garnomex.commonbiz.service.stage.service.IStageService as DeepLinkService
import com.garnomex.design.toast.MyToast
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.base.utils.UIUtils as DimenUtils
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.soundcloud.android.crop.Crop
import com.soundcloud.android.crop.CropConfig

/**
 * The activity is its own View.OnClickListener, so the next button and the avatar share one
 * onClick dispatcher.
 */
class RegisterUserInfoActivity : BaseActivity(), View.OnClickListener {

    private lateinit var nickNameEt: EditText
    private lateinit var avatar: AvatarView
    private lateinit var genderGroup: RadioGroup
    private lateinit var male: RadioButton
    private lateinit var female: RadioButton
    private lateinit var next: TextView
    /**
     * Set only by handleCropResult, after a crop returns an output uri and the network check
     * passes. While it is null, uploadAvatar skips the upload and trackNextStep logs with_userpic
     * as "0".
     */
    private var avatarUri: Uri? = null
    /**
     * Set to true only in finishRegistration when the experiment flag is not 1. onDestroy reads it
     * to decide whether to run the pending fallback action.
     */
    private var finishOnDestroy = false
    /**
     * Passed to PhotoActivity and matched again in onActivityResult, so a result carrying any
     * other request code is ignored.
     */
    private val avatarRequestCode = 0x01
    // 0 = female, 1 = male, 2 = not chosen
    private var gender: Int = 2

    companion object {
        /**
         * This is the Robust hot-patch hook. When a patch is installed here, PatchProxy.isSupport
         * returns true and accessDispatch runs the patched body in place of each method's own
         * code. While it is null, every method runs normally.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Callers can open the screen from any Context. Android requires FLAG_ACTIVITY_NEW_TASK
         * when startActivity is called from a context that is not an Activity, such as an
         * application or service context.
         */
        @JvmStatic fun start(context: Context) {
    if (PatchProxy.isSupport(arrayOf(context), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 952, arrayOf(Context::class.java), Void.TYPE)) {
        PatchProxy.accessDispatch(arrayOf(context), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 952, arrayOf(Context::class.java), Void.TYPE)
        return
    }
            val intent = Intent(context, RegisterUserInfoActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.isSupport(arrayOf(savedInstanceState), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 932, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(savedInstanceState), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 932, arrayOf(Bundle::class.java), Void.TYPE)
            return
        }
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because findViewById returns views from this
        // layout.
        setContentView(R.layout.new_user_guide_step_1_b)
        // initViews must run before setListeners, since setListeners touches the lateinit views.
        // Reversing the order would throw UninitializedPropertyAccessException.
        initViews()
        setListeners()
    }

    fun initViews() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 933, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 933, arrayOf(), Void.TYPE)
            return
        }
        nickNameEt = findViewById(R.id.nickname_et)
        avatar = findViewById(R.id.register_avatar)
        male = findViewById(R.id.male)
        female = findViewById(R.id.female)
        next = findViewById(R.id.next_step)
        genderGroup = findViewById(R.id.gender_selector)

        // Logs the entry event on every onCreate, including when the activity is recreated.
        EventLogger.log(Event.create("enter_information_confirm"))
        avatar.setAvatarResource(R.drawable.user_pic_big)
        // stateListDrawable may be null, hence the safe calls below. A null icon simply leaves
        // that radio button without a drawable.
        val maleIcon = MaleDrawableSelector().stateListDrawable
        val femaleIcon = FemaleDrawableSelector().stateListDrawable
        // setCompoundDrawables draws with the bounds as given, so each icon is sized here to a
        // 20dp square. For example, at density 3 the bounds come out as 0,0,60,60 pixels.
        maleIcon?.setBounds(0, 0, DimenUtils.dip2px(20, this), DimenUtils.dip2px(20, this))
        femaleIcon?.setBounds(0, 0, DimenUtils.dip2px(20, this), DimenUtils.dip2px(20, this))
        // Puts each icon in the top slot, above the button text.
        male.setCompoundDrawables(null, maleIcon, null, null)
        female.setCompoundDrawables(null, femaleIcon, null, null)
    }

    fun setListeners() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 934, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 934, arrayOf(), Void.TYPE)
            return
        }
        next.setOnClickListener(this)
        avatar.setOnClickListener(this)
        // Only the male and female ids change gender. Any other checkedId, such as -1 when the
        // group is cleared, leaves the last value, and gender stays 2 until a button is picked.
        genderGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
    if (PatchProxy.isSupport(arrayOf(group, checkedId), this, changeQuickRedirect, false, 955, arrayOf(RadioGroup::class.java, Int::class.javaPrimitiveType), Void.TYPE)) {
        PatchProxy.accessDispatch(arrayOf(group, checkedId), this, changeQuickRedirect, false, 955, arrayOf(RadioGroup::class.java, Int::class.javaPrimitiveType), Void.TYPE)
        return
    }
            when (checkedId) {
                R.id.male -> {
                    gender = 1
                }
                R.id.female -> {
                    gender = 0
                }
            }
            }
        })
    }

    override fun onClick(v: View?) {
        if (PatchProxy.isSupport(arrayOf(v), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 935, arrayOf(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(v), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 935, arrayOf(View::class.java), Void.TYPE)
            return
        }
        // Matches by view identity against the two fields. Clicks from any other view do nothing.
        when (v) {
            next -> onNextClicked()
            avatar -> pickAvatar()
        }
    }

    private fun onNextClicked() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 936, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 936, arrayOf(), Void.TYPE)
            return
        }
        // Trimming makes a whitespace-only nickname count as empty.
        val nickText = nickNameEt.text.trim()
        if (nickText.isEmpty()) {
            // Only the action button continues to saveNickname, which then sends a blank nickname.
            // No cancel listener is set, so the cancel button does not call saveNickname.
            ConfirmDialog.Builder(this)
                    .setDescString(getString(R.string.no_nick_warn))
                    .setActionString(getString(R.string.confirm))
                    .setTitleString(getString(R.string.no_nick_warn_short))
                    .setCancelString(getString(R.string.self_input))
                    .setActionClickListener(object : View.OnClickListener {
                        var changeQuickRedirect: ChangeQuickRedirect? = null

                        override fun onClick(v: View?) {
                            if (PatchProxy.isSupport(arrayOf(v), this, changeQuickRedirect, false, 960, arrayOf(View::class.java), Void.TYPE)) {
                                PatchProxy.accessDispatch(arrayOf(v), this, changeQuickRedirect, false, 960, arrayOf(View::class.java), Void.TYPE)
                                return
                            }
                            saveNickname()
                        }
                    })
                    .create().safeShow()
        } else {
            saveNickname()
        }
    }

    private fun saveNickname() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 937, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 937, arrayOf(), Void.TYPE)
            return
        }
        // The text is read again from the field rather than taken from nickText, so any edit made
        // while the dialog was open is included.
        val nickName = nickNameEt.text.toString()
        // Sends the trimmed nickname, the current gender (0, 1 or 2) and the "register" tag, with
        // null for the other fields. The avatar step is chained from this callback, so it runs
        // only after this call succeeds.
        UserInfoApi.updateUserInfo2(nickName.trim(), null, null, gender, null, null, "register", object : BCYDataCallback<String>() {

            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onDataResult(data: String?) {
                if (PatchProxy.isSupport(arrayOf(data), this, changeQuickRedirect, false, 958, arrayOf(String::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(data), this, changeQuickRedirect, false, 958, arrayOf(String::class.java), Void.TYPE)
                    return
                }
                uploadAvatar()

            }

            override fun onDataError(error: BCYNetError) {
                if (PatchProxy.isSupport(arrayOf(error), this, changeQuickRedirect, false, 959, arrayOf(BCYNetError::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(error), this, changeQuickRedirect, false, 959, arrayOf(BCYNetError::class.java), Void.TYPE)
                    return
                }
                // On failure the user stays on this screen. Tapping next again resends the whole
                // chain from saveNickname.
                MyToast.show(error.message)
            }

        })
    }

    private fun uploadAvatar() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 938, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 938, arrayOf(), Void.TYPE)
            return
        }
        // The property is copied into a local so the null check gives a smart cast. avatarUri is a
        // mutable var and could not be smart-cast directly.
        val uri = avatarUri
        if (uri != null) {
            val loadingDialog = LoadingDialog.LoadingDialogBuilder(this)
                    .setMessage(getString(R.string.uploading))
                    .build()
            // The loading dialog stays open until one of the two upload callbacks dismisses it.
            loadingDialog.showDialog()
            // Decodes the cropped image from the file path of the uri.
            val options = BitmapFactory.decodeFile(uri.path)
            // AvatarUploader.uploadAvatar receives only the context, the "register" tag and a
            // callback, not the bitmap or the uri, so the image is saved through BitmapUtils
            // before the upload call.
            BitmapUtils.saveBitmap(this, options, "fat", true, 500f, 100)
            AvatarUploader.uploadAvatar(this, "register", object : BCYDataCallback<String>() {

                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun onDataResult(data: String?) {
                    if (PatchProxy.isSupport(arrayOf(data), this, changeQuickRedirect, false, 956, arrayOf(String::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf(data), this, changeQuickRedirect, false, 956, arrayOf(String::class.java), Void.TYPE)
                        return
                    }
                    // Dismisses the dialog before completeStep starts the circle lookup, which may
                    // finish this activity.
                    loadingDialog.dismiss()
                    completeStep()

                }

                override fun onDataError(error: BCYNetError?) {
                    if (PatchProxy.isSupport(arrayOf(error), this, changeQuickRedirect, false, 957, arrayOf(BCYNetError::class.java), Void.TYPE)) {
                        PatchProxy.accessDispatch(arrayOf(error), this, changeQuickRedirect, false, 957, arrayOf(BCYNetError::class.java), Void.TYPE)
                        return
                    }
                    // The loading dialog is dismissed here and on success.
                    loadingDialog.dismiss()
                    // Falls back to the failtouploadavatar string when either the error or its
                    // message is null. The nickname and gender have already been saved at this
                    // point.
                    val message = error?.message ?: getString(R.string.failtouploadavatar)
                    MyToast.show(message)

                }


            })
        } else {
            // With no avatar picked, the flow goes straight to the next step.
            completeStep()
        }
    }

    private fun completeStep() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 939, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 939, arrayOf(), Void.TYPE)
            return
        }
        // Logs before the circle lookup, so the event is recorded whichever way the lookup ends.
        trackNextStep()
        checkUserCircles()
    }

    private fun trackNextStep() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 940, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 940, arrayOf(), Void.TYPE)
            return
        }
        // with_userpic reflects whether avatarUri was set, and with_name is recomputed from the
        // field. For example, gender 2 with a blank name logs with_userpic 0, with_name 0 and
        // gender "secrete".
        EventLogger.log(Event.create("information_next")
                .addParams("with_userpic", if (avatarUri == null) "0" else "1")
                .addParams("with_name", if (nickNameEt.text.toString().trim().isNotEmpty()) "1" else "0")
                .addParams("gender", when (gender) {
                    0 -> "female"
                    1 -> "male"
                    else -> "secrete"
                }))
    }

    private fun checkUserCircles() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 941, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 941, arrayOf(), Void.TYPE)
            return
        }
        // The lookup uses the uid of the current session, which registration has just created.
        val circleService = CMC.getService(ICircleService::class.java)
        val session = SessionManager.getInstance().userSession
        circleService.getFollowTags(session.uidLong, 1, object : BCYDataCallback<List<CircleStatus>>() {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onDataResult(data: List<CircleStatus>?) {
                if (PatchProxy.isSupport(arrayOf(data), this, changeQuickRedirect, false, 953, arrayOf(List::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(data), this, changeQuickRedirect, false, 953, arrayOf(List::class.java), Void.TYPE)
                    return
                }
                // Null and empty lists both count as having no circles and open the interests
                // screen. Only a non-empty list goes to finishRegistration.
                if (CollectionUtils.nullOrEmpty(data)) {
                    goToInterests()
                } else {
                    finishRegistration()
                }
            }

            override fun onDataError(error: BCYNetError?) {
                if (PatchProxy.isSupport(arrayOf(error), this, changeQuickRedirect, false, 954, arrayOf(BCYNetError::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(error), this, changeQuickRedirect, false, 954, arrayOf(BCYNetError::class.java), Void.TYPE)
                    return
                }
                // A failed lookup is treated like an empty list, so registration still moves
                // forward.
                goToInterests()
            }

        })
    }

    private fun finishRegistration() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 942, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 942, arrayOf(), Void.TYPE)
            return
        }
        // The flag value is nullable, and only an exact 1 launches DeepLinkService. A null or any
        // other value takes the else branch.
        val lastSwitch = com.bytedance.dataplatform.experiment.ExperimentFlags.getRegisterReturnBack(true)
        if (lastSwitch != null && lastSwitch == 1) {
            // In this branch finishOnDestroy stays false, so onDestroy neither runs nor clears the
            // pending fallback action.
            CMC.getService(DeepLinkService::class.java).launch(this, false, null)
        } else {
            finishOnDestroy = true
        }
        // Both branches finish the activity. That leads to onDestroy, where finishOnDestroy is
        // acted on.
        finish()
    }

    private fun goToInterests() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 943, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 943, arrayOf(), Void.TYPE)
            return
        }
        // Passes gender through as 0, 1 or 2. Finishing here removes this screen from the back
        // stack, and finishOnDestroy stays false, so the pending action is left in place.
        RegisterInterestsInfoActivity.start(this, gender)
        finish()
    }

    override fun onDestroy() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 944, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 944, arrayOf(), Void.TYPE)
            return
        }
        // super.onDestroy runs first. The pending action is then posted rather than run inline, so
        // it executes on the main thread after this destroy callback returns.
        super.onDestroy()
        if (finishOnDestroy) {
            // run the action that was waiting for the registration to finish
            val action = PendingActionManager.getInstance().fallbackAction
            if (action != null) {
                BcyHandlers.main().post(action)
            }
            // Cleared whether or not an action was found, so a stored action is posted at most
            // once from this screen.
            PendingActionManager.getInstance().clearFallbackAction()
        }
    }

    private fun pickAvatar() {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 945, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 945, arrayOf(), Void.TYPE)
            return
        }
        // Opens the photo picker with a square crop. The cropped result comes back in
        // onActivityResult under avatarRequestCode.
        PhotoActivity.startActivityForResult(this, true, CropConfig().asSquare(), "avatar", null, avatarRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.isSupport(arrayOf(requestCode, resultCode, data), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 946, arrayOf(Int::class.java, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(requestCode, resultCode, data), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 946, arrayOf(Int::class.java, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)
            return
        }
        // Cancelled picks and other request codes are ignored, which keeps any avatar chosen
        // earlier.
        if (resultCode == Activity.RESULT_OK && requestCode == avatarRequestCode) {
            handleCropResult(data)
            return
        }
    }

    private fun handleCropResult(result: Intent?) {
        if (PatchProxy.isSupport(arrayOf(result), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 947, arrayOf(Intent::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(result), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 947, arrayOf(Intent::class.java), Void.TYPE)
            return
        }
        // A null output uri means no crop result, and the current avatar is left as it is.
        val uri = Crop.getOutput(result)
        if (uri == null) {
            return
        }
        // Without a network connection the picked image is dropped. avatarUri and the preview keep
        // their earlier values.
        if (!NetworkUtils.checkNetwork(this)) {
            MyToast.show(this, getString(R.string.net_check_first))
            return
        }
        avatarUri = uri
        // Updates the preview only. The upload waits until the user taps next.
        avatar.setAvatarUrl(uri.toString())
    }

    override fun getCurrentPageInfo(): PageInfo {
        if (PatchProxy.isSupport(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 948, arrayOf(), PageInfo::class.java)) {
            return PatchProxy.accessDispatch(arrayOf(), this, RegisterUserInfoActivity.Companion.changeQuickRedirect, false, 948, arrayOf(), PageInfo::class.java) as PageInfo
        }
        // currentPageInfo is created lazily on the first call and reused on later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("register_user_information")
        }
        return currentPageInfo
    }

}
