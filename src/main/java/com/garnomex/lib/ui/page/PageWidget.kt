/*
 * Runs a page hosted by an IPageWidgetContainer through create, start, resume, pause, stop and
 * destroy, recording each step in state and forwarding it to both its LifecycleRegistry and the
 * global page lifecycle dispatcher. performCreate stores the container that finish later asks to
 * dismiss the page, and performDestroy drops it. performCreateView builds and wraps the root view
 * that findViewById searches, and activityViewModel lazily fetches ViewModels from the hosting
 * activity.
 */
package com.garnomex.lib.ui.page

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garnomex.lib.ui.page.anim.DefaultPageAnimation
import com.garnomex.lib.ui.page.anim.IPageWidgetAnimation
import com.garnomex.lib.ui.page.container.IPageWidgetContainer
import com.garnomex.lib.ui.page.container.PageContainerView
import com.garnomex.lib.ui.page.lifecycle.globalPageLifecycleDispatcher
import com.bytedance.common.utility.Logger

abstract class PageWidget(
    base: Context,
    var bundle: Bundle?
) : ContextWrapper(base), LifecycleOwner {

    companion object {
        private const val TAG = "PageWidget"

        const val STATE_UNKNOWN = -1
        // 页面创建成功
        const val STATE_CREATED = 0
        // 页面已经可见
        const val STATE_STARTED = 1
        // 页面在前台展示
        const val STATE_RESUMED = 2
        // 页面在后台展示
        const val STATE_PAUSED = 3
        // 页面不可见
        const val STATE_STOPPED = 4
        // 页面销毁
        const val STATE_DESTROYED = 5
    }

    /**
     * With only a context, the bundle is the extras of that activity's intent when the context is
     * an Activity, and null otherwise.
     */
    constructor(base: Context) : this(base, (base as? Activity)?.intent?.extras)

    fun getContext(): Context {
        return baseContext
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var rootView: View? = null
        private set

    open val id
        get() = hashCode()

    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = lifecycleRegistry

    private var isCreated = false // 注意区分 [STATE_DESTROYED]
    var isFinishing: Boolean = false

    var animation: IPageWidgetAnimation? = DefaultPageAnimation()
    private var pageContainer: IPageWidgetContainer? = null
    /**
     * Holds one of the STATE_ constants and is updated by each perform method before its lifecycle
     * events go out.
     */
    var state = STATE_UNKNOWN


    /**
     * Always reports the back press as handled, after asking the container to dismiss this page.
     */
    open fun onBackPressed(): Boolean {
        finish()
        return true
    }

    open fun finish() {
        // pageContainer is null before performCreate and after performDestroy, so finishing then
        // only logs.
        if (pageContainer == null) {
            Logger.w(TAG, "finish a page without pageContainer")
        } else {
            pageContainer?.dismissPage(this)
        }
    }

    fun performCreate(pageContainer: IPageWidgetContainer) {
        this.pageContainer = pageContainer
        // The container is replaced on every call, but the create step runs only once until
        // performDestroy resets isCreated.
        if (!isCreated) {
            Logger.i(TAG, "perform create: $this")
            isCreated = true
            state = STATE_CREATED
            globalPageLifecycleDispatcher.dispatchLifecycle(this, Lifecycle.Event.ON_CREATE)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            // Unlike the later steps, onCreate runs after the ON_CREATE events, so observers see
            // the page as created before subclass setup.
            onCreate(bundle)
        }
    }

    open fun onCreate(bundle: Bundle?) {}


    fun performStart() {
        Logger.i(TAG, "perform start: $this")
        // onStart runs before state changes and before observers get ON_START, and resume, pause,
        // stop and destroy keep the same order.
        onStart()
        state = STATE_STARTED
        globalPageLifecycleDispatcher.dispatchLifecycle(this, Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    open fun onStart() {
    }

    fun performResume() {
        Logger.i(TAG, "perform resume: $this")
        onResume()
        state = STATE_RESUMED
        globalPageLifecycleDispatcher.dispatchLifecycle(this, Lifecycle.Event.ON_RESUME)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    open fun onResume() {
    }

    fun performPause() {
        Logger.i(TAG, "perform pause: $this")
        onPause()
        state = STATE_PAUSED
        globalPageLifecycleDispatcher.dispatchLifecycle(this, Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    open fun onPause() {
    }

    fun performStop() {
        Logger.i(TAG, "perform stop: $this")
        onStop()
        state = STATE_STOPPED
        globalPageLifecycleDispatcher.dispatchLifecycle(this, Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    open fun onStop() {
    }

    fun performDestroy() {
        Logger.i(TAG, "perform destroy: $this")
        onDestroy()
        state = STATE_DESTROYED
        globalPageLifecycleDispatcher.dispatchLifecycle(this, Lifecycle.Event.ON_DESTROY)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Clearing the container and isCreated lets a later performCreate run the create step
        // again on this instance.
        pageContainer = null
        isCreated = false
    }

    open fun onDestroy() {
    }

    abstract fun onCreateView(
        parent: ViewGroup,
        layoutInflater: LayoutInflater
    ): View

    /**
     * 布局加载完成，在使用[PageContainerView]封装以后调用
     */
    open fun onViewCreated(rootView: View) {
    }

    open fun onConfigurationChanged(newConfig: Configuration) {
    }

    fun performCreateView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(baseContext)
        val realView = onCreateView(parent, inflater)
        rootView = if (wrapWithPageContainer()) {
            wrapWithPageContainer(realView)
        } else {
            realView
        }
        // onViewCreated receives the subclass's own view, not the wrapper, and rootView is already
        // set here, so findViewById works inside it.
        onViewCreated(realView)
        return rootView!!
    }

    /**
     * 是否使用[PageContainerView]对根布局进行管理
     */
    open fun wrapWithPageContainer(): Boolean = true

    /**
     * 使用[PageContainerView]包裹根布局然后返回
     */
    open fun wrapWithPageContainer(view: View): View {
        val pageView = PageContainerView(view.context)
        pageView.addView(view)
        return pageView
    }

    open fun onAnimationEnd() {
    }

    fun getActivity(): Activity? {
        val context = baseContext
        return if (context is Activity) context else null
    }

    /** The same as getContext() and getActivity(), for the pages that read them as properties. */
    val context: Context
        /**
         * JvmName keeps these getters from clashing on the JVM with the getContext() and
         * getActivity() functions above.
         */
        @JvmName("contextProperty") get() = getContext()

    val activity: Activity?
        @JvmName("activityProperty") get() = getActivity()

    fun <T : View> findViewById(id: Int): T {
        // rootView is set only in performCreateView, so any call before that throws.
        val currentRootView: View = rootView ?: throw IllegalStateException("call me after onViewCreated!")
        return currentRootView.findViewById(id)
    }

    /**
     * 获取当前PageWidget所属的activity的ViewModel
     */
    inline fun <reified VM : ViewModel> activityViewModel() = object : Lazy<VM> {
        // The first read of value builds the ViewModel and caches it here, and later reads return
        // that same object.
        var cached: VM? = null

        override val value: VM
            get() {
                if (cached != null) return cached as VM
                // The base context must be a FragmentActivity: getActivity()!! throws when it is
                // not an Activity, and the cast below throws when it is not a FragmentActivity.
                val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(
                    getActivity()!!.application
                )
                val store = (getActivity() as FragmentActivity).viewModelStore
                // Because the activity's store is used, pages on the same activity asking for the
                // same VM class share one instance.
                val vm = ViewModelProvider(
                    store,
                    factory
                ).get(VM::class.java)
                cached = vm
                return vm
            }

        // Reports true only after value has been read once.
        override fun isInitialized() = cached != null
    }


}
