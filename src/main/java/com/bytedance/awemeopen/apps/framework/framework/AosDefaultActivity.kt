/*
 * Fills every abstract hook of the base activity with a no-op and uses the plain base view model,
 * so subclasses override only what they need.
 */
package com.bytedance.awemeopen.apps.framework.framework

import android.os.Bundle

abstract class AosDefaultActivity : AosBaseActivity<AosViewModel>() {
    override fun getViewModelClass(): Class<AosViewModel> = AosViewModel::class.java

    override fun getLayoutRes(): Int = 0

    override fun initData(savedInstanceState: Bundle?) {}
    override fun initViews() {}
    override fun setupListeners() {}
    override fun loadData() {}
    override fun releaseResources() {}
    override fun releaseListeners() {}
}
