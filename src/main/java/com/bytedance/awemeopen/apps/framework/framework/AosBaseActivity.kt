/*
 * Base activity that builds each screen from a layout, a view model of the subclass's type and a
 * fixed sequence of hooks. onCreate sets the content view, which also styles the status bar from
 * isLightMode. It then creates vm and calls initData, setupListeners, initViews and loadData in
 * that order; onDestroy calls releaseResources, then releaseListeners. Starting an activity for a
 * result and finishing both apply the configured page-transition animations, and back presses go
 * to the shared dialog controller first.
 */
package com.bytedance.awemeopen.apps.framework.framework

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.bytedance.awemeopen.apps.framework.AosDialogs
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.utils.immersive.ImmersiveUtils
import com.bytedance.awemeopen.export.api.R

abstract class AosBaseActivity<VM : AosViewModel> : AppCompatActivity() {
    protected lateinit var vm: VM

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        // 使用自定义动画，不使用系统动画
        overridePendingTransition(AosExtConfig.getPageTransition().enterAnim, R.anim.aos_slide_in_no)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutRes())

        // vm is created here, after the layout and before any hook, so every hook can read it;
        // reading it earlier throws UninitializedPropertyAccessException.
        initViewModel()

        initData(savedInstanceState)
        setupListeners()
        initViews()
        loadData()
    }

    /**
     * 设置内容后根据亮色模式调整状态栏样式
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // This runs on every setContentView call, including the one in onCreate, so an isLightMode
        // override takes effect as soon as content is set.
        ImmersiveUtils.setStatusBarLightMode(this, isLightMode())
    }

    /**
     * 判断应用是否开启夜间模式
     */
    fun isNightMode(): Boolean {
        // Only the app-wide default mode is checked, so MODE_NIGHT_FOLLOW_SYSTEM reads as false
        // even when the system is dark.
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }

    /**
     * 是否是亮色模式
     */
    protected open fun isLightMode(): Boolean {
        return !isNightMode()
    }

    // Members the screens override: swipe-back, and their cache of looked-up views.
    protected open fun isSwipeBackEnabled() = true

    /**
     * Without an override this searches the view tree on every call, and clearViewCache has
     * nothing to clear.
     */
    open fun getCachedView(viewId: Int): View? = findViewById(viewId)

    open fun clearViewCache() {
    }

    override fun onBackPressed() {
        // The dialog controller gets the press first; only when it returns false does normal back
        // handling run.
        if (!AosDialogs.getController().onBackPressed(this)) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        releaseListeners()
    }

    /**
     * 初始化ViewModel：
     * - 每个Activity实例对应独立的ViewModel
     * - 用于存储和管理界面相关数据，支持配置变更
     */
    private fun initViewModel() {
        // The provider is scoped to this activity, so a recreated activity gets the instance
        // created before the configuration change.
        vm = ViewModelProvider(this).get(getViewModelClass())
    }

    override fun finish() {
        super.finish()
        // 使用自定义动画，不使用系统动画
        overridePendingTransition(R.anim.aos_slide_in_no, AosExtConfig.getPageTransition().exitAnim)
    }

    /**
     * 子类需实现的抽象方法
     */
    abstract fun getLayoutRes(): Int
    abstract fun getViewModelClass(): Class<VM>

    // 资源初始化
    abstract fun initData(savedInstanceState: Bundle?)

    // 设置监听器
    abstract fun setupListeners()

    // 初始化视图
    abstract fun initViews()

    // 加载数据
    abstract fun loadData()

    // 释放资源
    abstract fun releaseResources()

    // 释放监听器
    abstract fun releaseListeners()
}
