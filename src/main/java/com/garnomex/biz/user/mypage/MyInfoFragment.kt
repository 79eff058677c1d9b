/*
 * Hosts the "myself" tab by putting one child fragment into my_info_container: MyPageFragment when
 * the session is logged in, MyPageWithoutLoginFragment otherwise. It is registered with the
 * default EventBus from onCreate to onDestroy, and swaps the child when an AuthCredential or
 * AuthMarker event arrives. The child is kept in currentFragment so visibility changes and
 * page-shown calls can be forwarded to it. For tracking, page and scene are both named "myself",
 * the stay key is "stay_tab", and enter events are not sent automatically.
 */
package com.garnomex.biz.user.mypage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.auth.model.AuthCredential
import com.garnomex.commonbiz.auth.model.AuthMarker
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.widget.fragment.ContentFragment
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.PageInfo
import com.garnomex.lib.base.track.scene.IScene
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyInfoFragment : ContentFragment(), IScene {

    /**
     * Null until initUi runs, then always the child most recently added or swapped in.
     */
    private var currentFragment: ContentFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState),this,changeRedirect,false,15026).isSupported) return
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops login and logout events from arriving during
        // teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = PatchProxy.proxy(arrayOf(inflater, container, savedInstanceState), this, changeRedirect, false, 15034)
        // If the proxy supplies a view, initUi is not run for it.
        return if (result.isSupported) result.result as View else {
            val ret = inflater.inflate(R.layout.fragment_my_info_page, container, false)
            initUi(ret)
            ret
        }
    }

    /**
     * Only MarginLayoutParams get the negative top margin of the notch status-bar height, and
     * other params are left unchanged.
     */
    private fun applyNegativeTopMargin(view: View) {
        if (PatchProxy.proxy(arrayOf(view),this,changeRedirect,false,15027).isSupported) return
        val layoutParams = view.layoutParams
        val marginLp =
            if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams
            else null
        marginLp?.topMargin = -UIUtils.getFringeStatusBarHeight(App.context())
    }

    override fun initUi(rootview: View) {
        if (PatchProxy.proxy(arrayOf(rootview),this,changeRedirect,false,15028).isSupported) return
        // Login state is read only once, at creation, and later changes arrive through the event
        // handlers below.
        val fragment = if (SessionManager.getInstance().isLogin) {
            MyPageFragment()
        } else {
            MyPageWithoutLoginFragment()
        }
        currentFragment = fragment
        fragment.setNextHandler(this)
        // commitAllowingStateLoss commits even after state has been saved, so the change may be
        // lost on restore instead of throwing.
        childFragmentManager.beginTransaction()
                .add(R.id.my_info_container, fragment)
                .commitAllowingStateLoss()
        // The new child takes the host's current visibility.
        fragment.visibility = visibility
        // The top padding equals the status bar height, so content starts below it.
        rootview.setPadding(rootview.paddingLeft,
                UIUtils.getStatusBarHeight(context),
                rootview.paddingRight,
                rootview.paddingBottom)
    }

    override fun onPageShown() {
        if (PatchProxy.proxy(emptyArray<Any>(),this,changeRedirect,false,15029).isSupported) return
        super.onPageShown()
        currentFragment?.onPageShown()
    }

    @Subscribe
    fun onLoginEvent(event: AuthCredential) {
        if (PatchProxy.proxy(arrayOf(event),this,changeRedirect,false,15030).isSupported) return
        currentFragment?.visibility = View.VISIBLE
        // Each AuthCredential event builds a fresh MyPageFragment, so repeated events replace the
        // child each time.
        val fragment = MyPageFragment()
        currentFragment = fragment
        fragment.setNextHandler(this)
        childFragmentManager.beginTransaction()
                .replace(R.id.my_info_container, fragment)
                .commitAllowingStateLoss()
        fragment.visibility = visibility
    }

    @Subscribe
    fun onLogoutEvent(event: AuthMarker) {
        if (PatchProxy.proxy(arrayOf(event),this,changeRedirect,false,15031).isSupported) return
        currentFragment?.visibility = View.VISIBLE
        // Mirrors onLoginEvent, but swaps in the logged-out page.
        val fragment = MyPageWithoutLoginFragment()
        currentFragment = fragment
        fragment.setNextHandler(this)
        childFragmentManager.beginTransaction()
                .replace(R.id.my_info_container, fragment)
                .commitAllowingStateLoss()
        fragment.visibility = visibility
    }

    override fun setVisibility(visibility: Int) {
        if (PatchProxy.proxy(arrayOf(visibility),this,changeRedirect,false,15035).isSupported) return
        // The child's visibility is set first, then updateVisibleChildFragments runs, then the
        // host's own visibility changes.
        currentFragment?.visibility = visibility
        updateVisibleChildFragments()
        super.setVisibility(visibility)
    }

    override fun getCurrentPageInfo(): PageInfo {
        val result = PatchProxy.proxy(emptyArray<Any>(),this,changeRedirect,false,15033)
        if (result.isSupported) return result.result as PageInfo
        return PageInfo.create("myself").addParams("tab_name", "myself")
    }

    override fun handleTrackEvent(event: Event?) {
        if (PatchProxy.proxy(arrayOf(event),this,changeRedirect,false,15032).isSupported) return
        super.handleTrackEvent(event)
    }

    /**
     * Enter events are not sent automatically for this page.
     */
    override fun isEnterEventAutoSend(): Boolean = false

    override fun sceneName(): String = "myself"

    override fun subSceneName(): String? = null

    override fun stayEventKey(): String = "stay_tab"

    companion object {
        // Hotfix redirect hook checked at the start of each method
        @JvmField var changeRedirect: ChangeQuickRedirect? = null
    }
}
