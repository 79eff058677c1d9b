/*
 * Base fragment that inflates its layout, obtains a view model and runs its setup hooks, all
 * inside onCreateView. The order is: inflate into fragmentRootView, create vm, then call initData,
 * initViews and bindEvents; onDestroyView later calls unbindEvents. vm is scoped to this fragment,
 * or to the host activity when isVmSharedWithActivity returns true. In debug or local-test builds,
 * construction fails unless every constructor of the subclass takes no parameters, and
 * onActivityCreated can add the status bar height to the root view's top padding.
 */
package com.bytedance.awemeopen.apps.framework.framework

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtStatusView
import com.bytedance.awemeopen.apps.framework.framework.viewpager.NetErrorView
import com.bytedance.awemeopen.apps.framework.utils.statusbar.StatusBarUtils
import com.bytedance.awemeopen.infra.base.env.AppEnv

/**
 * Base fragment class that provides common functionality for all fragments in the app.
 * Uses MVVM pattern with ViewModel.
 */
abstract class AosBaseFragment<VM : AosViewModel> : androidx.fragment.app.Fragment() {
    protected lateinit var fragmentRootView: View
    lateinit var vm: VM

    init {
        // This runs in the base constructor, and javaClass is the runtime subclass, so each
        // subclass is checked when it is instantiated.
        verifyDefaultConstructor()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentRootView = inflater.inflate(getLayoutRes(), container, false)

        initViewModel()

        initData(savedInstanceState)
        initViews()
        bindEvents()

        return fragmentRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (usesStatusBarPadding()) {
            val paddingLeft = fragmentRootView.paddingLeft
            // Adds to the existing padding rather than replacing it: a top padding of 8 px with a
            // 24 px status bar becomes 32 px.
            val paddingTop = fragmentRootView.paddingTop +
                StatusBarUtils.getStatusBarHeight(fragmentRootView.context)
            val paddingRight = fragmentRootView.paddingRight
            val paddingBottom = fragmentRootView.paddingBottom
            fragmentRootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }

    /**
     * 调试环境下检查子类只提供无参构造函数
     */
    private fun verifyDefaultConstructor() {
        if (AppEnv.isDebugOrLocalTest()) {
            val constructors = javaClass.declaredConstructors
            for (constructor in constructors) {
                val parameterTypes = constructor.parameterTypes
                // A Kotlin constructor whose parameters all have defaults still compiles to a
                // synthetic constructor with parameters, so such a class also throws here.
                if (parameterTypes == null || parameterTypes.isEmpty()) continue
                throw RuntimeException("you must support parameterless constructor && it must the only one!")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // unbindEvents runs after super.onDestroyView, while fragmentRootView still refers to the
        // old view.
        unbindEvents()
    }

    /**
     * 初始化ViewModel：
     * - 可通过isVmSharedWithActivity()选择是否与Activity共享ViewModel
     * - 独立Fragment：每个Fragment拥有独立的ViewModel实例
     * - 共享Activity：与所属Activity共享同一个ViewModel
     */
    protected open fun initViewModel() {
        // A shared vm is the same instance the activity and its other sharing fragments get, so it
        // outlives this fragment's view.
        vm = ViewModelProvider(
            if (isVmSharedWithActivity()) requireActivity() else this
        ).get(getViewModelClass())
    }

    /**
     * 子类需实现的抽象方法
     */
    abstract fun getLayoutRes(): Int

    abstract fun getViewModelClass(): Class<VM>

    abstract fun initData(savedInstanceState: Bundle?)
    abstract fun initViews()
    abstract fun bindEvents()
    abstract fun unbindEvents()

    /**
     * 是否与Activity共享ViewModel，默认false
     */
    protected open fun isVmSharedWithActivity(): Boolean = false

    /**
     * 是否开启懒加载，默认false
     */
    open fun isLazyLoadEnabled(): Boolean = false

    /**
     * 是否使用状态栏Padding，默认false
     */
    protected open fun usesStatusBarPadding(): Boolean = false

    /**
     * 查找视图
     */
    protected fun <T : View> findView(id: Int): T {
        // This uses fragmentRootView, so it needs onCreateView to have run first; it keeps
        // returning views from the last inflated root even after onDestroyView.
        return fragmentRootView.findViewById(id)
    }

    /** The same look-up, under the name the list fragments call it. */
    protected fun findViewById(id: Int): View? = findView<View>(id)

    /** The view of this id in the fragment's view; subclasses keep them in a cache. */
    open fun getCachedView(resId: Int): View? = view?.findViewById(resId)

    open fun clearViewCache() {
    }

    fun isNightMode(): Boolean {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }

    protected fun createPagerAdapter(statusView: DmtStatusView): NetErrorView {
        // Only the status view's context is used; each call returns a new view.
        return NetErrorView(statusView.context)
    }

    fun getVm2(): VM {
        // Throws if called before onCreateView has created vm; check isVmInitialized first when
        // the timing is unknown.
        return vm
    }

    /**
     * 检查vm是否已初始化
     */
    /** The profile screens' names for the root view and the view-model check below. */
    protected val contentView: View get() = fragmentRootView

    val isVmInitialized get() = vmIsInitialized()

    fun vmIsInitialized(): Boolean {
        return ::vm.isInitialized
    }
}
