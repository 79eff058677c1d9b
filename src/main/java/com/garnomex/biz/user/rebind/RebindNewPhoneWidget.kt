/*
 * Page for entering a new phone number while changing the bound mobile: it inflates its layout,
 * restyles the editor's area-code part, and enables the get-code button only while the typed
 * number is valid. Tapping that button, when enabled, turns on loading in a MobileChangeViewModel,
 * logs a click event and asks the view model to send an SMS to the full number, while back goes
 * through finish, which sets sendEnabled. The view model comes lazily from the host activity's
 * ViewModelStore, so it is the same instance any other user of that store and class gets. Every
 * method first offers its call to PatchProxy.proxy and skips its own body when that reports
 * isSupported.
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
import com.garnomex.commonbiz.widget.PhoneNumberEditor
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RebindNewPhoneWidget(context: Context) : TrackablePageWidget(context) {

    /**
     * Nothing is resolved until viewModel is first read, and that read needs the widget to have an
     * activity by then.
     */
    private val viewModelDelegate = ViewModelLazy(this)
    private val viewModel: MobileChangeViewModel
        get() {
            // A supported proxy result replaces the delegate's instance; otherwise the cached or
            // newly fetched view model is returned.
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15596)
            if (result.isSupported) {
                return result.result as MobileChangeViewModel
            }
            return viewModelDelegate.value
        }

    /**
     * These lateinit fields are set only in bindViews, so reading one before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backView: VectorImageView
    private lateinit var areaCodeView: TextView
    private lateinit var moreAreaCodeView: VectorImageView
    private lateinit var authButton: BcyButtonNew
    private lateinit var newPhoneEditor: PhoneNumberEditor

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, layoutInflater), this, changeQuickRedirect, false, 15595)
        if (result.isSupported) {
            return result.result as View
        }
        // Passing false keeps the inflated view detached from parent, which only supplies layout
        // params here.
        return layoutInflater.inflate(R.layout.page_rebind_new_phone, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(rootView), this, changeQuickRedirect, false, 15592).isSupported) {
            return
        }
        // bindViews must run before bindListeners because the listeners use the lateinit views it
        // assigns.
        super.onViewCreated(rootView)
        bindViews(rootView)
        bindListeners()
    }

    private fun bindViews(rootView: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(rootView), this, changeQuickRedirect, false, 15590).isSupported) {
            return
        }
        backView = rootView.findViewById(R.id.iv_back)
        authButton = rootView.findViewById(R.id.get_auth_code)
        newPhoneEditor = rootView.findViewById(R.id.input_new_phone)
        // The area code and its arrow are looked up inside the editor rather than the root view.
        areaCodeView = newPhoneEditor.findViewById(R.id.area_code)
        moreAreaCodeView = newPhoneEditor.findViewById(R.id.more_area_code)
        areaCodeView.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray))
        areaCodeView.typeface = Typeface.DEFAULT
        // SRC_IN tints the arrow drawable's visible pixels with the same gray given to the
        // area-code text.
        moreAreaCodeView.drawable.setColorFilter(
            ContextCompat.getColor(context, R.color.D_HardGray),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun bindListeners() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15594).isSupported) {
            return
        }

        backView.setOnClickListener(::onBackClicked)
        authButton.setOnClickListener(::onGetAuthClicked)

        val textWatcher = object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after each edit, deletions included, so the button is re-enabled or disabled as
            // soon as isPhoneNumValid changes its answer.
            override fun afterTextChanged(editor: Editable?) {
                if (PatchProxy.proxy(arrayOf<Any?>(editor), this, changeQuickRedirect, false, 15588).isSupported) {
                    return
                }
                // 120 enables the button, 122 disables it
                authButton.state = if (newPhoneEditor.isPhoneNumValid()) {
                    120
                } else {
                    122
                }
            }

        }

        // No check runs at registration, so the button keeps its initial state until the text
        // first changes.
        newPhoneEditor.addTextWatcher(textWatcher)
    }

    private fun onBackClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 15598).isSupported) {
            return
        }
        finish()
    }

    private fun onGetAuthClicked(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 15593).isSupported) {
            return
        }
        // Taps on a non-enabled button do nothing, so an SMS is only requested for a number the
        // watcher last judged valid.
        if (authButton.state != 120) {
            return
        }
        // Loading is set to true here and is never reset anywhere in this class.
        viewModel.loading.value = true
        val log = VerificationClick()
        log.get_verification_source = "change_mobile"
        AppLogger.logEvent("get_verification_click", log)
        // The send result is not handled in this method; nothing from sendNewPhoneSms is used
        // here.
        viewModel.sendNewPhoneSms(newPhoneEditor.getFullPhoneNum(), false)
    }

    override fun finish() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15597).isSupported) {
            return
        }

        // Signals the view model instead of closing this page directly
        viewModel.sendEnabled.value = true
    }

    override fun onStop() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15591).isSupported) {
            return
        }
        super.onStop()
        // Hiding the keyboard by the editor's window token and then clearing focus leaves the
        // editor without input focus while the page is stopped.
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(newPhoneEditor.windowToken, 0)
        newPhoneEditor.clearFocus()
    }

    class ViewModelLazy(
        private val widget: PageWidget
    ) : Lazy<MobileChangeViewModel> {

        private var viewModel: MobileChangeViewModel? = null

        override val value: MobileChangeViewModel
            get() = resolveViewModel()

        /**
         * Stays false until value has been read successfully once, since only resolveViewModel
         * stores the instance.
         */
        override fun isInitialized(): Boolean = viewModel != null

        private fun resolveViewModel(): MobileChangeViewModel {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15589)
            if (result.isSupported) {
                return result.result as MobileChangeViewModel
            }
            if (viewModel == null) {
                // AndroidViewModelFactory needs the Application, so a null activity throws at the
                // !!, and the cast that follows requires a FragmentActivity.
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(widget.activity!!.application)
                viewModel = ViewModelProvider((widget.activity as FragmentActivity).viewModelStore, factory)
                    .get(MobileChangeViewModel::class.java)
            }
            return viewModel!!
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
