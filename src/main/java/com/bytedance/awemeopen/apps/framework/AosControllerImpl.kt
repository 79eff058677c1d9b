/*
 * Singleton behind IAosController that forwards each host call to a framework component:
 * fragments, the feed activity, video cards, preloading, login and the player. Its only state is
 * loginService, which autoLogin and logout share. createHomeFeedFragment only builds the fragment
 * and sets its arguments. Putting it in a container is a separate showFragment call.
 */
package com.bytedance.awemeopen.apps.framework

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.login.LoginAuthStrategyMapper
import com.bytedance.awemeopen.apps.framework.feed.home.AosHomeFeedActivity
import com.bytedance.awemeopen.apps.framework.feed.home.HomeFeedFragment
import com.bytedance.awemeopen.apps.framework.feed.preload.aweme.AwemePreloader
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosPreloadFeedListReason
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.FeedListPreloadManager
import com.bytedance.awemeopen.apps.framework.player.FeedPlaybackDispatcher
import com.bytedance.awemeopen.apps.framework.utils.FragmentUtils
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.export.api.IAosController
import com.bytedance.awemeopen.export.api.player.IPlayerController
import com.bytedance.awemeopen.export.api.card.AosVideoCardProvider
import com.bytedance.awemeopen.export.api.card.middle.MiddleVideoCardView
import com.bytedance.awemeopen.export.api.card.middle.config.AosMiddleVideoCardConfig
import com.bytedance.awemeopen.export.api.card.small.SmallVideoCardView
import com.bytedance.awemeopen.export.api.card.small.config.AosSmallVideoCardConfig
import com.bytedance.awemeopen.export.api.login.AoLoginCallback
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfig
import com.bytedance.awemeopen.export.api.preload.AosAwemePreloadModel

object AosControllerImpl : IAosController {
    /**
     * Resolved from ServiceRegistry when the object is first initialized, and kept in this field
     * afterwards.
     */
    private val loginService = ServiceRegistry.instance.getService(LoginService::class.java)

    override fun createHomeFeedFragment(fragmentManager: FragmentManager, tag: String, pageConfig: FeedsHomePageConfig): Fragment {
        // Lookup or creation by tag is left to FragmentUtils. Whatever fragment comes back gets a
        // new arguments Bundle below.
        val fragment = FragmentUtils.findOrCreateFragment(fragmentManager, HomeFeedFragment::class.java, tag)
        val bundle = Bundle()
        // The cast throws ClassCastException if the config implementation is not Parcelable. Any
        // reader of these arguments must use this same key.
        bundle.putParcelable("arguments_AosFeedsHomeFragment", pageConfig as Parcelable)
        fragment.arguments = bundle
        return fragment
    }

    override fun showFragment(fragmentManager: FragmentManager, containerViewId: Int, fragment: Fragment, tag: String) {
        FragmentUtils.replaceFragment(fragmentManager, containerViewId, fragment, tag)
    }

    override fun openFeedActivity(context: Context, pageConfig: FeedsHomePageConfig) {
        AosHomeFeedActivity.start(context, pageConfig)
    }

    override fun onBackPressed(activity: FragmentActivity): Boolean {
        // The Boolean comes straight from FragmentUtils.hasVisibleFragment. No navigation or
        // popping happens here.
        return FragmentUtils.hasVisibleFragment(activity)
    }

    override fun createSmallCard(cardConfig: AosSmallVideoCardConfig): SmallVideoCardView {
        return AosVideoCardProvider.createSmallCard(cardConfig)
    }

    override fun createMiddleCard(cardConfig: AosMiddleVideoCardConfig): MiddleVideoCardView {
        return AosVideoCardProvider.createMiddleCard(cardConfig)
    }

    override fun preload(vararg data: AosAwemePreloadModel) {
        // The vararg array is turned into a list, so both overloads reach the same
        // AwemePreloader.preload call. Passing no arguments gives an empty list.
        AwemePreloader.preload(data.toList())
    }

    override fun preload(list: List<AosAwemePreloadModel>) {
        AwemePreloader.preload(list)
    }

    override fun preloadFeedList() {
        // Marks this request with the HOST_INVOKE_PRELOAD reason.
        FeedListPreloadManager.preloadFeedList(AosPreloadFeedListReason.HOST_INVOKE_PRELOAD)
    }

    override fun autoLogin(context: Context, callback: AoLoginCallback?) {
        // The nullable callback is wrapped in LoginCallbackAdapter. The strategy comes from
        // AosExtConfig.getVersion() through LoginAuthStrategyMapper: 1 forces SDK user
        // confirmation, and any other value uses host grant.
        loginService.autoLogin(context, LoginCallbackAdapter(callback), LoginAuthStrategyMapper.getLoginAuthStrategy(AosExtConfig.getVersion()))
    }

    override fun logout(context: Context) {
        // Logout only clears the session through the login service.
        loginService.clearSession(context)
    }
    
    override fun getTopPlayerController(): IPlayerController? {
        // Nullable; passed through unchanged from FeedPlaybackDispatcher.
        return FeedPlaybackDispatcher.getPlayerController()
    }
    
    override fun recycle() {
        // Clears the shared ServiceRegistry that loginService was resolved from.
        ServiceRegistry.instance.clear()
    }
}
