/*
 * Shows a login confirmation dialog that cannot be cancelled and displays the avatar and nickname
 * of the user behind an access token. newInstance stores the token in the arguments, and onCreate
 * reads it back and sets the dialog's layout, cancel behavior and margin. onViewCreated then finds
 * the views, prepares a 64dp placeholder and starts an avatar request before asking UserService
 * for the user. On success, showUserInfo fills in the avatar and nickname, but only while the
 * fragment still has a view.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.framework.c.ConfigurableDialogFragment
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.common.service.user.LoginCallback
import com.bytedance.awemeopen.common.service.user.UserService
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2
import kotlin.math.roundToInt

/**
 * Callers create the fragment through newInstance, so the token always travels in the
 * arguments Bundle, which the framework restores when it recreates the fragment.
 */
class ConfirmLoginDialogFragment constructor() : ConfigurableDialogFragment() {
    companion object {
        private const val accessTokenKey = "access_token"
        fun newInstance(accessToken: String): ConfirmLoginDialogFragment {
            val fragment = ConfirmLoginDialogFragment()
            val args = Bundle()
            args.putString(accessTokenKey, accessToken)
            fragment.arguments = args
            return fragment
        }
    }

    private var placeholderDrawable: ColorDrawable? = null
    private var borderColor = 0
    private var avatarView: AoImageView? = null
    private var nicknameView: TextView? = null
    /**
     * This is resolved from the registry when the fragment instance is constructed, so UserService
     * must be registered before that.
     */
    private val loginService = ServiceRegistry.instance.getService(
        UserService::class.java
    )
    private var accessToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatarView = view.findViewById(R.id.douyin_user_avatar)
        nicknameView = view.findViewById(R.id.tv_nickname)
        borderColor = view.resources.getColor(R.color.aos_uikit_const_l_secondary)
        // The colors come from the view's resources, while the size uses the system display
        // metrics; at density 2.0, 64dp gives bounds of 128 by 128 px.
        placeholderDrawable = ColorDrawable(view.resources.getColor(R.color.aos_bg_input_reverse)).also {
            // 64dp square placeholder
            val dim = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                64f,
                Resources.getSystem().displayMetrics
            ).roundToInt()
            it.setBounds(0, 0, dim, dim)
        }
        // The order matters because the placeholder and border color must be set before either
        // image request uses them.
        applyWindowParams()
        loadUserInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Issues an avatar request with an empty source but the same options as showUserInfo, before
     * the user's data is known.
     */
    private fun applyWindowParams() {
        avatarView?.let { avatarView ->
            ImageRequestBuilder2("").apply {
                setPlaceholder(placeholderDrawable)
                setAutoRotate(true)
                centerCrop()
                setRetryCount(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.5f,
                    Resources.getSystem().displayMetrics
                ).roundToInt())
                setPriority(borderColor)
                avatarView.loadImage(this)
            }
        }
    }

    private fun loadUserInfo() {
        // With no token in the arguments nothing is requested, and the avatar keeps only its first
        // request.
        accessToken?.let {
            // context!! throws if the fragment is detached; this runs from onViewCreated, where
            // the fragment is attached.
            loginService.startDownload(
                context!!,
                it,
                object : LoginCallback {
                    override fun onStart() {}

                    override fun onSuccess(userInfo: User2?) {
                        userInfo?.let { showUserInfo(it) }
                    }

                    // Failures are ignored, so the avatar keeps its first request and the nickname
                    // is never set.
                    override fun onFailure(e: Exception) {}
                }
            )
        }
    }

    private fun showUserInfo(userInfo: User2) {
        // The callback can return after the view is destroyed, and this check stops the old avatar
        // and nickname views from being updated.
        if (view == null) return
        // avatarThumb may be null, in which case the builder receives a null url list.
        avatarView?.let { avatarView ->
            ImageRequestBuilder2(userInfo.avatarThumb?.urlList).apply {
                setPlaceholder(placeholderDrawable)
                setAutoRotate(true)
                centerCrop()
                setRetryCount(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.5f,
                    Resources.getSystem().displayMetrics
                ).roundToInt())
                setPriority(borderColor)
                avatarView.loadImage(this)
            }
        }
        nicknameView?.let {
            it.text = userInfo.nickname
        }
    }

    /**
     * Runs in onCreate, before onViewCreated, so the layout id, the cancel behavior and the margin
     * of 48 are set ahead of the view.
     */
    private fun readArguments() {
        accessToken = arguments?.getString(accessTokenKey)
        setDialogLayoutId(R.layout.aos_layout_login_dialog_2_confirm)
        setDialogCancelable(false)
        setHorizontalMargin(48)
    }
}
