/*
 * Confirms a successful verification and lets the user continue to the next step through the
 * MobileChangeViewModel shared with the host activity. The next button writes "new_phone" into
 * navigationTarget. Both the back arrow and finish() only set sendEnabled to true.
 */
package com.garnomex.biz.user.rebind

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garnomex.biz.user.R
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.button.BcyButtonNew
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.ui.page.PageWidget

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VerifySuccessPage(context: Context) : TrackablePageWidget(context) {

    /**
     * Resolved on first read of viewModel, which here happens only inside click handlers or
     * finish(), so the page can bind its views before it has an activity.
     */
    private val viewModelLazy = VerifySuccessViewModelLazy(this)

    private val viewModel: MobileChangeViewModel
        get() {
            return viewModelLazy.value as MobileChangeViewModel
        }

    private lateinit var ivBack: VectorImageView
    private lateinit var nextButton: BcyButtonNew

    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(
                R.layout.page_rebind_verify_success,
                parent,
                false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        bindViews(rootView)
        bindClickListeners()
    }

    private fun bindViews(view: View) {
        ivBack = view.findViewById(R.id.iv_back)
        nextButton = view.findViewById(R.id.next_step)
    }

    private fun onIvBackClick(view: View) {
        finish()
    }

    private fun bindClickListeners() {
        ivBack.setOnClickListener(::onIvBackClick)

        nextButton.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View?) {
                // Navigation is left to whatever observes navigationTarget in the activity; this
                // page only publishes the target key.
                viewModel.navigationTarget.value = "new_phone"
            }
        })
    }

    /**
     * Shared with the back arrow, which calls this method. It sets the shared sendEnabled flag to
     * true.
     */
    override fun finish() {
        viewModel.sendEnabled.value = true
    }

    /**
     * Same per-page cache as in ThirdPlatformVerifyPage. The first access of value needs a
     * non-null FragmentActivity, and later accesses return the cached instance.
     */
    private class VerifySuccessViewModelLazy(private val widget: PageWidget) : Lazy<ViewModel> {

        private var cachedViewModel: ViewModel? = null

        override val value: ViewModel
            get() {
                return cachedViewModel ?: run {
                    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                            widget.activity!!.application)
                    ViewModelProvider(
                            (widget.activity as FragmentActivity).viewModelStore,
                            factory).get(MobileChangeViewModel::class.java)
                            .also {
                                cachedViewModel = it
                            }
                }
            }

        override fun isInitialized(): Boolean {
            return cachedViewModel != null
        }
    }

}
