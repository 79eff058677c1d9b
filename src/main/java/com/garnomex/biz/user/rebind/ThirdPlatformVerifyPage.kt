/*
 * Shows the verification methods listed by a MobileChangeViewModel and routes each tap back into
 * that view model. The view model comes from the host activity's ViewModelStore, so every page
 * using the same activity shares its state. onViewCreated first binds views, then attaches
 * listeners. Binding reads viewModel.platforms, so the page must already have a FragmentActivity
 * by then. Password taps write navigationTarget, platform taps start authorization through the
 * activity, and finish() sets sendEnabled.
 */
package com.garnomex.biz.user.rebind

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.thirdplatform.AuthPlatform
import com.garnomex.commonbiz.page.TrackablePageWidget
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.garnomex.lib.ui.page.PageWidget

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ThirdPlatformVerifyPage(context: Context) : TrackablePageWidget(context) {

    /**
     * Caches the view model after its first lookup. Every read goes through the getter below,
     * whose cast always holds because MobileChangeViewModel is the only class the lazy requests.
     */
    private val viewModelLazy = ThirdPlatformViewModelLazy(this)

    private val viewModel: MobileChangeViewModel
        get() {
            return viewModelLazy.value as MobileChangeViewModel
        }

    private lateinit var ivBack: VectorImageView

    private lateinit var passwordValidateContainer: ConstraintLayout
    private lateinit var qqValidateContainer: ConstraintLayout
    private lateinit var wechatValidateContainer: ConstraintLayout
    private lateinit var weiboValidateContainer: ConstraintLayout
    private lateinit var douyinValidateContainer: ConstraintLayout


    override fun onCreateView(parent: ViewGroup, layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(
                R.layout.page_rebind_third_platform,
                parent,
                false)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        bindViews(rootView)
        bindClickListeners()
    }

    private fun bindViews(view: View) {
        ivBack = view.findViewById(R.id.login_iv_back)

        passwordValidateContainer = view.findViewById(R.id.password_validation_container)
        qqValidateContainer = view.findViewById(R.id.qq_validation_container)
        wechatValidateContainer = view.findViewById(R.id.wechat_validation_container)
        weiboValidateContainer = view.findViewById(R.id.weibo_validation_container)
        douyinValidateContainer = view.findViewById(R.id.douyin_validation_container)

        // Each container is made visible only when its key appears in platforms; unknown keys are
        // ignored and repeats are harmless. For example, ["weixin", "password"] reveals the WeChat
        // and password rows, and the other rows keep whatever visibility the layout gives them. A
        // null list reveals nothing.
        viewModel.platforms?.forEach { platform ->
            when (platform) {
                "sina_weibo" -> {
                    weiboValidateContainer.visibility = View.VISIBLE
                }

                "qzone_sns" -> {
                    qqValidateContainer.visibility = View.VISIBLE
                }

                "weixin" -> {
                    wechatValidateContainer.visibility = View.VISIBLE
                }

                "aweme_v2" -> {
                    douyinValidateContainer.visibility = View.VISIBLE
                }

                "password" -> {
                    passwordValidateContainer.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Closing this page only sets the shared sendEnabled flag to true, and the back arrow goes
     * through here too.
     */
    override fun finish() {
        viewModel.sendEnabled.value = true
    }

    private fun onIvBackClick(view: View) {
        finish()
    }

    private fun bindClickListeners() {
        ivBack.setOnClickListener(::onIvBackClick)

        passwordValidateContainer.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                // The page does not navigate by itself. It writes a target key into the shared
                // LiveData, and whatever observes navigationTarget in the activity acts on it.
                viewModel.navigationTarget.value = "verify_with_password"
            }
        })

        weiboValidateContainer.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                // Authorization needs an activity, so a tap on a page without one is silently
                // dropped. The same guard repeats for each platform below.
                activity?.let {
                    viewModel.authorizeThirdPlatform(it, AuthPlatform.PLAT_WEIBO)
                }
            }
        })

        qqValidateContainer.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                activity?.let {
                    viewModel.authorizeThirdPlatform(it, AuthPlatform.PLAT_QQ)
                }
            }
        })

        wechatValidateContainer.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                activity?.let {
                    viewModel.authorizeThirdPlatform(it, AuthPlatform.PLAT_WECHAT)
                }
            }
        })

        douyinValidateContainer.setOnClickListener(object : DefCriticalClickListener() {
            override fun onSafeClick(v: View) {
                activity?.let {
                    viewModel.authorizeThirdPlatform(it, AuthPlatform.PLAT_DOUYIN)
                }
            }
        })
    }

    /**
     * Resolves the view model on first access of value and reuses the cached instance afterwards.
     * isInitialized reports true only after that first access.
     */
    private class ThirdPlatformViewModelLazy(private val widget: PageWidget) : Lazy<ViewModel> {

        private var cachedViewModel: ViewModel? = null

        override val value: ViewModel
            get() {
                // Requires the widget's activity to be non-null and a FragmentActivity; otherwise
                // the !! or the cast throws.
                return cachedViewModel ?: run {
                    val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                            widget.activity!!.application)
                    // The provider is scoped to the activity's ViewModelStore, so it returns the
                    // same MobileChangeViewModel any other page in that activity gets.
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
