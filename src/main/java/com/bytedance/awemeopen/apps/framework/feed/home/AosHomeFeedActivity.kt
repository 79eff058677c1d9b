/*
 * Hosts the home feed in its own activity. start packs a page config into the intent, and
 * initViews unpacks it and has the shared controller create and show the feed fragment. onDestroy
 * requests a feed list preload and then releases the controller.
 */
package com.bytedance.awemeopen.apps.framework.feed.home

import android.content.Context
import android.content.Intent
import com.bytedance.awemeopen.apps.framework.AosDialogs
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosPreloadFeedListReason
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.FeedListPreloadManager
import com.bytedance.awemeopen.apps.framework.framework.AosDefaultActivity
import com.bytedance.awemeopen.apps.framework.player.report.PlayReporter
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.report.EventReporter
import com.bytedance.awemeopen.export.api.IAosController
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfig
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfigBuilder

class AosHomeFeedActivity : AosDefaultActivity() {

    companion object Launcher{
        private const val TAG = "tag_AosRecommendFeedFragment"
        private const val KEY_DATA_PARCELABLE = "key_data_parcelable"
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity context such as the
         * application, and the play session is opened before the activity launches.
         */
        fun start(context: Context, pageConfig: FeedsHomePageConfig = FeedsHomePageConfigBuilder.newBuilder().build()) {
            val intent = Intent(context, AosHomeFeedActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_DATA_PARCELABLE, pageConfig)
            }
            PlayReporter.startSession("enter_play")
            context.startActivity(intent)
        }
    }

    override fun isLightMode(): Boolean {
        return false
    }

    override fun getLayoutRes(): Int = R.layout.aos_activity_home_feed

    override fun initViews() {
        super.initViews()
        // A missing extra falls back to a default config, so the rest of initViews never sees
        // null.
        val pageConfig = intent.getParcelableExtra<FeedsHomePageConfig>(KEY_DATA_PARCELABLE) ?: FeedsHomePageConfigBuilder.newBuilder().build()
        ServiceRegistry.getService(EventReporter::class.java).reportParams(pageConfig.extraEventParams)

        val controller: IAosController = AosDialogs.getController()
        // Creation and display use the same tag, which names the fragment within
        // supportFragmentManager.
        val feedFragment = controller.createHomeFeedFragment(
            supportFragmentManager,
            TAG,
            pageConfig
        )
        controller.showFragment(supportFragmentManager, R.id.fl_content, feedFragment, TAG)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 预拉推荐页缓存
        FeedListPreloadManager.preloadFeedList(AosPreloadFeedListReason.SDK_ON_EXIT_RECOMMEND_PAGE)

        // The controller is recycled only here, after super.onDestroy and after the preload
        // request.
        AosDialogs.getController().recycle()
    }
}
