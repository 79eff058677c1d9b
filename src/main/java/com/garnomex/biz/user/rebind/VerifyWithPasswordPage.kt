/*
 * Implements a page for verifying a phone number and password. A shared text watcher on both
 * fields decides whether the next button's state is 120, and the click handler only acts in that
 * state. When it acts, it raises the loading flag and passes the full phone number and password to
 * verifyPassword on a MobileChangeViewModel. That view model comes from the host activity's store
 * through ViewModelLazy, so other widgets in the same activity use the same instance. Back and
 * finish set sendEnabled, and onStop hides the keyboard from both fields.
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
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.widget.PhoneNumberEditor
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.ui.page.PageWidget

class VerifyWithPasswordPage(context: Context) : TrackablePageWidget(context) {

    private lateinit var ivBack: VectorImageView
    private lateinit var phoneEditor: PhoneNumberEditor
    private lateinit var passwordEditor: EditText
    private lateinit var nextButton: BcyButtonNew

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.page_rebind_verify_with_password, parent, false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // Must run before setupListeners, because the listeners read the lateinit view fields that
        // bindViews assigns.
        bindViews(rootView)
        setupListeners()
    }

    private lateinit var tvAreaCode: TextView
    private lateinit var ivMoreAreaCode: VectorImageView

    private fun bindViews(rootView: View) {
        ivBack = rootView.findViewById(R.id.iv_back)
        phoneEditor = rootView.findViewById(R.id.phone_editor)
        passwordEditor = rootView.findViewById(R.id.password_editor)
        nextButton = rootView.findViewById(R.id.next_step)
        // The area code views are looked up inside the phone editor, not the page root, and then
        // restyled with a gray color and the default typeface.
        tvAreaCode = phoneEditor.findViewById(R.id.area_code)
        ivMoreAreaCode = phoneEditor.findViewById(R.id.more_area_code)
        tvAreaCode.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray))
        tvAreaCode.typeface = Typeface.DEFAULT
        // SRC_IN tints the arrow icon's drawable with the same gray as the area code text.
        ivMoreAreaCode.drawable.setColorFilter(
            ContextCompat.getColor(context, R.color.D_HardGray),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun setupListeners() {
        ivBack.setOnClickListener { finish() }
        nextButton.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                // Clicks in any other state, including the initial one before any text is typed,
                // do nothing.
                if (nextButton.state == 120) {
                    // Loading is raised before the request, so it shows while verification runs.
                    viewModel.loading.value = true
                    viewModel.verifyPassword(phoneEditor.getFullPhoneNum(), passwordEditor.text.toString())
                }
            }
        })

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // state 120 (submittable) only with a valid phone number and a non-empty password
                var state = 122
                if (phoneEditor.isPhoneNumValid() && passwordEditor.text.isNotEmpty()) {
                    state = 120
                }
                nextButton.state = state
            }
        }

        // One watcher is registered on both fields, so an edit to either one recomputes the button
        // state from both.
        phoneEditor.addTextWatcher(textWatcher)
        passwordEditor.addTextChangedListener(textWatcher)
    }

    /**
     * Resolved on first access, which happens on a next-button click or in finish.
     */
    private val viewModel by ViewModelLazy(this)

    /**
     * Does not call the base finish; this only sets sendEnabled to true on the shared view model.
     */
    override fun finish() {
        viewModel.sendEnabled.value = true
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard from both fields' windows and clears their focus when the page
        // stops.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(passwordEditor.windowToken, 0)
        imm.hideSoftInputFromWindow(phoneEditor.windowToken, 0)
        passwordEditor.clearFocus()
        phoneEditor.clearFocus()
    }

    /**
     * Lazy delegate that creates the view model once and returns the cached instance afterwards.
     */
    class ViewModelLazy(private val widget: PageWidget) : Lazy<MobileChangeViewModel> {

        private var viewModel: ViewModel? = null


        override val value: MobileChangeViewModel
            get() = loadViewModel()


        override fun isInitialized(): Boolean {
            return viewModel != null
        }

        private fun loadViewModel(): MobileChangeViewModel {
            if (viewModel == null) {
                // Throws if the widget has no activity; the activity must also be a
                // FragmentActivity for the cast below.
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(widget.activity!!.application)
                // Scoped to the activity's viewModelStore, so each page in that activity gets the
                // same instance.
                viewModel = ViewModelProvider(
                    (widget.activity as FragmentActivity).viewModelStore,
                    factory
                ).get(MobileChangeViewModel::class.java)
            }
            return viewModel as MobileChangeViewModel
        }
    }

}
