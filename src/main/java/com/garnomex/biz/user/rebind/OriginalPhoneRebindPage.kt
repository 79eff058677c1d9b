/*
 * Drives the screen where the user enters their current phone number before changing the bound
 * mobile. onViewCreated binds the views, then the listeners, and a text watcher keeps the get-code
 * button in state 120 or 122 depending on whether the entered number is valid. A click in state
 * 120 logs an event, raises the shared loading flag and asks MobileChangeViewModel to verify the
 * full number. The view model lives in the hosting activity's ViewModelStore, so its loading and
 * sendEnabled values are shared with whatever else uses that store.
 */
package com.garnomex.biz.user.rebind

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.calvito.bcywebview.base.applog.logger.AppLogger
import com.calvito.bcywebview.base.applog.logobject.account.VerificationClick
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.widget.PhoneNumberEditor
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.ui.page.PageWidget
import kotlin.Lazy

class OriginalPhoneRebindPage(context: Context) : TrackablePageWidget(context) {
    /**
     * Resolved on first access only, so the page must be attached to a FragmentActivity by the
     * time a handler first touches it.
     */
    private val viewModel: MobileChangeViewModel by ViewModelLazy(this)

    private lateinit var backIcon: VectorImageView
    private lateinit var getAuthButton: BcyButtonNew
    private lateinit var originalPhoneNumber: PhoneNumberEditor
    private lateinit var areaCodeText: TextView
    private lateinit var moreAreaCodeIcon: VectorImageView
    private lateinit var goFeedbackText: TextView

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.page_rebind_original_phone, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        bindViews(rootView)
        // bindListeners reads the lateinit fields assigned in bindViews, so reversing these calls
        // would throw UninitializedPropertyAccessException.
        bindListeners()
    }

    private fun bindViews(rootView: View) {
        backIcon = rootView.findViewById(R.id.iv_back)
        getAuthButton = rootView.findViewById(R.id.get_auth_code)
        originalPhoneNumber = rootView.findViewById(R.id.input_original_phone)
        // The area code label and its arrow are looked up inside the phone editor rather than the
        // root view.
        areaCodeText = originalPhoneNumber.findViewById(R.id.area_code)
        moreAreaCodeIcon = originalPhoneNumber.findViewById(R.id.more_area_code)
        goFeedbackText = rootView.findViewById(R.id.go_feedback)

        areaCodeText.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray))
        areaCodeText.typeface = Typeface.DEFAULT
        // SRC_IN tints the arrow with the same gray used for the area code text.
        moreAreaCodeIcon.drawable.setColorFilter(ContextCompat.getColor(context, R.color.D_HardGray), PorterDuff.Mode.SRC_IN)
    }

    private fun bindListeners() {
        backIcon.setOnClickListener(this::onBackClick)
        getAuthButton.setOnClickListener(this::onGetAuthClick)

        originalPhoneNumber.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // State 120 lets the button request a code, 122 blocks it
                getAuthButton.state = if (originalPhoneNumber.isPhoneNumValid()) 120 else 122
            }
        })

        goFeedbackText.setOnClickListener(this::onFeedbackClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onGetAuthClick(view: View) {
        // Any state other than 120, such as 122 after an invalid number, makes the click a no-op.
        if (getAuthButton.state != 120) {
            return
        }
        // Loading is set before the verify call, so it is already true when verifyOriginalPhone
        // starts.
        viewModel.loading.value = true
        val logObject = VerificationClick()
        logObject.get_verification_source = "change_mobile"
        AppLogger.logEvent("get_verification_click", logObject)
        viewModel.verifyOriginalPhone(originalPhoneNumber.getFullPhoneNum())
    }

    private fun onFeedbackClick(view: View) {
        EventLogger.log(Event.create("mobilechg_feedback_click")
                .addParams("enter_method", "original_mobile_forget"))
        CMC.getService(IUserService::class.java).goFeedback(context)
    }

    /**
     * super.finish is not called; the back icon leads here, and the only effect is setting
     * sendEnabled on the shared view model.
     */
    override fun finish() {
        viewModel.sendEnabled.value = true
    }

    override fun onStop() {
        super.onStop()
        val inputService = context.getSystemService(Context.INPUT_METHOD_SERVICE)
        val inputManager = inputService as InputMethodManager
        // Hides the soft keyboard and drops focus so it does not stay open once the page stops.
        inputManager.hideSoftInputFromWindow(originalPhoneNumber.windowToken, 0)
        originalPhoneNumber.clearFocus()
    }

    // Resolves the view model shared through the hosting activity's store on first access
    private class ViewModelLazy(private val pageWidget: PageWidget) : Lazy<MobileChangeViewModel> {
        /**
         * Holds the instance after the first lookup so later reads skip the provider.
         */
        private var cachedViewModel: MobileChangeViewModel? = null

        override val value: MobileChangeViewModel
            get() {
                // A local copy lets the null check smart-cast, which a mutable property would not
                // allow.
                var cachedViewModel = this.cachedViewModel
                if (cachedViewModel == null) {
                    // Throws if the page has no activity yet, and the cast below fails if the
                    // activity is not a FragmentActivity.
                    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(pageWidget.activity!!.application)
                    val store = (pageWidget.activity as FragmentActivity).viewModelStore
                    // The provider returns the instance already in the store if one exists, so
                    // every lookup through the same activity gets the same view model.
                    cachedViewModel = ViewModelProvider(store, factory).get(MobileChangeViewModel::class.java)
                    this.cachedViewModel = cachedViewModel
                }
                return cachedViewModel
            }

        override fun isInitialized() = cachedViewModel != null
    }
}
