/*
 * Declares the controller the host uses to open or embed the feed UI, handle login, reach the
 * current player, preload videos and recycle. Because it extends AosVideoCardFactory, a controller
 * also builds small and middle video cards.
 */
package com.bytedance.awemeopen.export.api

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.awemeopen.export.api.card.base.AosVideoCardFactory
import com.bytedance.awemeopen.export.api.login.AoLoginCallback
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfig
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfigBuilder
import com.bytedance.awemeopen.export.api.player.IPlayerController
import com.bytedance.awemeopen.export.api.preload.AosAwemePreloadModel

interface IAosController: AosVideoCardFactory {
    /**
     * Default arguments are evaluated on each call, so every call that omits pageConfig gets a
     * newly built config from a fresh builder.
     */
    fun openFeedActivity(
        context: Context,
        pageConfig: FeedsHomePageConfig = FeedsHomePageConfigBuilder.newBuilder().build()
    )

    /**
     * FeedsHome page
     */
    fun createHomeFeedFragment(
        fragmentManager: FragmentManager, tag: String,
        pageConfig: FeedsHomePageConfig = FeedsHomePageConfigBuilder.newBuilder().build()
    ): Fragment

    /**
     * 切换Fragment
     */
    fun showFragment(fragmentManager: FragmentManager, @IdRes containerViewId: Int, fragment: Fragment, tag: String)

    /**
     * Whether consume onBackPressed event
     */
    fun onBackPressed(activity: FragmentActivity): Boolean

    /**
     * The callback is nullable, so a caller may start login without asking for the result.
     */
    fun autoLogin(context: Context, callback: AoLoginCallback?)
    fun logout(context: Context)

    /**
     * 获取正在播放的播放器
     */
    fun getTopPlayerController(): IPlayerController?

    fun preload(list: List<AosAwemePreloadModel>)

    /**
     * Overload for passing models one by one instead of building a List first.
     */
    fun preload(vararg data: AosAwemePreloadModel)

    fun preloadFeedList()

    fun recycle()
}
