/*
 * Renders the profile header from the shared view model: the nickname, the display-name line, the
 * signature and the avatar. onBind subscribes one Observer per LiveData with the page's lifecycle
 * owner. Each emission goes straight to a setter that rewrites a single view. onUnbind removes the
 * same observer instances, so bind and unbind have to be called as a pair. Other code can call
 * getContentBottom to find where the header's info block ends.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.ProfileSignatureView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import com.bytedance.awemeopen.infra.base.image.AoImageView
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2

class HeaderInfoPresenter(private val pgParameters: UserProfilePGParameters) : BasePresenter<Unit>(pgParameters.fragmentView) {

    private val TAG = "HeaderInfoPresenter"

    /**
     * These views are looked up through findView while the presenter is being constructed, not on
     * bind, and the same references are reused for every later update.
     */
    private val userInfoLayout = findView<ConstraintLayout>(R.id.user_info_cl)
    private val nameText = findView<DmtTextView>(R.id.user_name_tv)
    private val douyinNumberText = findView<DmtTextView>(R.id.douyin_number_tv)
    private val signatureView = findView<ProfileSignatureView>(R.id.user_desc_tv)
    private val avatarImage = findView<AoImageView>(R.id.header_image)

    /**
     * The observers are kept as fields so that onUnbind can remove exactly the instances that
     * onBind registered.
     */
    private val nameObserver = Observer { name: String? ->
        setNameText(name)
    }
    private val douyinNumberObserver = Observer { number: String? ->
        setDouyinNumber(number)
    }
    private val signatureObserver = Observer { signature: String? ->
        setSignature(signature)
    }

    private val avatarObserver = Observer { urlList: List<String>? ->
        setAvatar(urlList)
    }

    override fun onBind(unit: Unit) {
        pgParameters.viewModel.run {
            nickname.observe(pgParameters.lifecycleOwner, nameObserver)
            // displayName feeds the number line, not the name line; the visible name comes from
            // nickname.
            displayName.observe(pgParameters.lifecycleOwner, douyinNumberObserver)
            signature.observe(pgParameters.lifecycleOwner, signatureObserver)
            coverUrls.observe(pgParameters.lifecycleOwner, avatarObserver)
        }
    }

    private fun setNameText(nickname: String?) {
        if (nickname.isNullOrEmpty()) {
            nameText.text = ""
        } else {
            nameText.text = nickname
        }
    }

    /**
     * Null or empty hides the line entirely. Otherwise the value is shown after a fixed prefix and
     * a space, so "abc123" is displayed as the prefix followed by " abc123".
     */
    private fun setDouyinNumber(displayName: String?) {
        if (displayName.isNullOrEmpty()) {
            douyinNumberText.text = ""
            douyinNumberText.makeGone()
        } else {
            douyinNumberText.text = "抖音号 $displayName"
            douyinNumberText.makeVisible()
        }
    }

    private fun setSignature(signature: String?) {
        if (signature.isNullOrEmpty()) {
            signatureView.makeGone()
        } else {
            // reset runs before bindSignature for every non-empty value. A null or empty value
            // only hides the view and leaves its previous content untouched.
            signatureView.reset()
            signatureView.bindSignature(signature!!)
            signatureView.makeVisible()
        }
    }

    private fun setAvatar(urlList: List<String>?) {
        // The URL list is passed on as-is, null included, and no branch skips the load. The
        // default-avatar placeholder is set on every request.
        val avatarRequest = ImageRequestBuilder2(urlList)
        avatarRequest.setPlaceholderResId(R.drawable.aos_ic_img_signin_defaultavatar)
        avatarRequest.setAutoRotate(true)
        avatarRequest.centerCrop()
        avatarImage.loadImage(avatarRequest)

    }

    /**
     * Returns the layout's bottom edge in pixels, relative to its parent. It reads 0 until the
     * view has been laid out.
     */
    fun getContentBottom(): Int {
        return userInfoLayout.bottom
    }

    override fun onUnbind() {
        pgParameters.viewModel.run {
            nickname.removeObserver(nameObserver)
            displayName.removeObserver(douyinNumberObserver)
            signature.removeObserver(signatureObserver)
            coverUrls.removeObserver(avatarObserver)
        }
    }
}
