/*
 * Hosts a video-plus-web ad landing page. The launcher packs the ad's serialized feed data and
 * tracking strings into an Intent, initData parses them back into fields, and onCreate builds a
 * VideoWebModel from them and places the SDK's video fragment into the layout container. The SDK's
 * share callback opens a two-item menu: report launches a report screen, and dislike, after a
 * successful navigation, posts a TraceLogId, finishes and sends a dislike log. The activity is
 * registered on EventBus between onCreate and onDestroy, so a posted TraceLogId finishes it and
 * each AdTrackInfo goes to the event tracker.
 */
package com.garnomex.biz.commerce.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.garnomex.biz.commerce.webad.AdVideoWebProvider
import com.garnomex.biz.commerce.device.EventTracker
import com.garnomex.commonbiz.commerce.R
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.model.commerce.CommerceFeedData
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.service.commerce.model.AdTrackInfo
import com.garnomex.commonbiz.service.commerce.model.TraceLogId
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.helios.statichook.hook.HookBuilder
import com.bytedance.helios.statichook.hook.HookExtraInfo
import com.bytedance.helios.statichook.hook.HookResult
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.videoweb.sdk.ShareListener
import com.ss.android.videoweb.sdk.VideoWebSdk
import com.ss.android.videoweb.sdk.domain.VideoWebModel
import com.ss.android.videoweb.sdk.base.BaseVideoFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CommerceVideoAdLandingActivity : BaseActivity() {

    companion object {
        /**
         * Every PatchProxy.proxy call in this class passes this field and its own distinct integer
         * id; when the proxy reports the call as supported, the method returns at once without
         * running its body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Intent extra keys: start writes them and initData reads them back, so both sides must
         * use the same constants.
         */
        const val PARAM_RAW_DATA = "param_raw_data"
        const val PARAM_CREATIVE_ID = "param_creative_id"
        const val PARAM_LOG_EXTRA = "param_log_extra"
        const val PARAM_TL_ID = "param_tl_id"
        const val PARAM_DOWNLOAD_URL = "param_download_url"
        /**
         * Ad id given to the VideoWebModel when the parsed feed data has no positive id.
         */
        const val DEFAULT_CREATIVE_ID = 23333L
        const val REPORT_MENU_ID = 101
        const val DISLIKE_MENU_ID = 102
        /**
         * Log type passed to openPostById when the dislike item is chosen.
         */
        const val AD_LOG_TYPE = "3"

        /**
         * downloadUrl may be null; initData then stores an empty string, and the model is built
         * without the app ad type.
         */
        fun start(context: Context, rawData: String, creativeId: Long, logExtra: String, tlId: String, downloadUrl: String?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, rawData, creativeId, logExtra, tlId, downloadUrl), this, changeQuickRedirect, false, 4497).isSupported) return
            val starter = Intent(context, CommerceVideoAdLandingActivity::class.java).apply {
                putExtra(PARAM_RAW_DATA, rawData)
                putExtra(PARAM_CREATIVE_ID, creativeId)
                putExtra(PARAM_LOG_EXTRA, logExtra)
                putExtra(PARAM_TL_ID, tlId)
                putExtra(PARAM_DOWNLOAD_URL, downloadUrl)
            }
            context.startActivity(starter)
        }

        /**
         * The menu is built and shown on the landing activity passed in, and the click listener
         * sends each chosen item to handleMenuItem.
         */
        private fun showMenu(activity: CommerceVideoAdLandingActivity, hostActivity: Activity, videoWebModel: VideoWebModel?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, hostActivity, videoWebModel), null, changeQuickRedirect, true, 4508).isSupported) return
            ShareMenuBuilder.create(activity)
                    .apply {
                        setOnItemClickListener {
                            handleMenuItem(activity, it)
                        }
                    }
                    .addItem(MenuItemGroupBuilder(activity)
                            .addItemWithIds(DISLIKE_MENU_ID, R.string.commerce_not_interest, R.drawable.commerce_ic_dislike)
                            .addItemWithIds(REPORT_MENU_ID, R.string.commerce_report, R.drawable.d_ic_activities_report)
                            .build())
                    .show(activity)
        }

        /**
         * If a patch redirect supports the call, its boolean result is returned; otherwise the
         * method returns false for either menu id and for any other id.
         */
        private fun handleMenuItem(activity: CommerceVideoAdLandingActivity, item: MenuItem2): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any?>(activity, item), null, changeQuickRedirect, true, 4506)
            if (result.isSupported) return result.result as Boolean
            when (item.id) {
                REPORT_MENU_ID -> {
                    // Uses tlId and logExtra from the Intent and the feed data's id, which is null
                    // when the raw data did not parse.
                    CommerceReportActivity.Launcher.start(activity, activity.tlId, activity.logExtra, activity.feedData?.id, true)
                }
                DISLIKE_MENU_ID -> {
                    // When no secondary style is set, choosing dislike does nothing.
                    val secondaryStyle = FeedManager.getInstance().secondaryStyle
                    // Passes the creativeId field read from the Intent (-1 when the extra was
                    // missing), not the feed-derived id that onCreate gives the model.
                    secondaryStyle?.openPostById(activity.creativeId, AD_LOG_TYPE, activity.logExtra, object : FeedNavigator.NavigationCallback {
                        override fun onSuccess() {
                            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4498).isSupported) return
                            // Every subscriber of TraceLogId receives this event, including this
                            // activity's onFinishEvent; finish is also called directly on the next
                            // line.
                            EventBus.getDefault().post(TraceLogId(activity.tlId))
                            activity.finish()
                            // The dislike id is nested under "ad_extra_data" in the log's extra
                            // JSON, and the log carries the feed data's id and logExtra rather
                            // than the Intent's values.
                            val dislikeData: JSONObject? = JSONObject()
                            dislikeData?.put("dislike_id", 3)// 反馈的id
                            CMC.getService(ICommerceService::class.java).sendAdLog(activity.context, "landing_ad", "dislike_monitor",
                                    activity.feedData?.id, activity.feedData?.logExtra, JSONObject().apply { put("ad_extra_data", dislikeData) })
                        }

                        // On failure the activity stays open and no dislike log is sent.
                        override fun onFailure() {
                        }
                    })
                }
            }
            return false
        }

        // The Helios privacy hook may supply the result instead of the package manager.
        private fun getAppInfo(packageManager: PackageManager, packageName: String, flags: Int): ApplicationInfo {
            val result: HookResult = HookBuilder().preInvoke(101313, "android/content/pm/PackageManager", "getApplicationInfo",
                    packageManager, arrayOf<Any?>(packageName, flags), "android.content.pm.ApplicationInfo",
                    HookExtraInfo(false, "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;"))
            // An intercepted call returns the hook's value without asking the package manager.
            if (result.isIntercepted) {
                return result.returnValue as ApplicationInfo
            }
            return packageManager.getApplicationInfo(packageName, flags)
        }
    }

    /**
     * Set once in onCreate; onBackPressed offers each back press to it first.
     */
    private var videoFragment: BaseVideoFragment? = null
    /**
     * Null until initData runs, and stays null when the raw-data extra is missing, because Gson
     * returns null for a null string.
     */
    private var feedData = null as CommerceFeedData?
    private var creativeId = -1L
    private var logExtra = ""
    private var tlId = ""
    private var downloadUrl = ""

    /**
     * Called from onCreate after setContentView and before the model is built, because the model
     * reads the fields set here.
     */
    override fun initData() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4505).isSupported) return
        super.initData()
        val rawData = intent.getStringExtra(PARAM_RAW_DATA)
        feedData = BCYGson.get().fromJson(rawData, CommerceFeedData::class.java)

        // Keeps -1 when the extra is absent.
        creativeId = intent.getLongExtra(PARAM_CREATIVE_ID, -1)
        // Absent string extras become empty strings, so the later isEmpty check and the report and
        // dislike calls never receive null.
        logExtra = intent.getStringExtra(PARAM_LOG_EXTRA) ?: ""
        tlId = intent.getStringExtra(PARAM_TL_ID) ?: ""
        downloadUrl = intent.getStringExtra(PARAM_DOWNLOAD_URL) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 4500).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commerce_activity_video_ad_landing)

        initData()

        // Provider and share listener are set on the SDK statically before the fragment is
        // created; onDestroy clears the listener again.
        VideoWebSdk.setProvider(AdVideoWebProvider())
        VideoWebSdk.setShareListener(ShareListener { activity, videoWebModel -> showMenu(this@CommerceVideoAdLandingActivity, activity, videoWebModel) })

        // Missing or non-positive sizes fall back to 1280 high and 720 wide. For example, width 0
        // and height 1920 give 720 by 1920.
        val videoHeight = feedData?.videoInfo?.height?.run {
            if (this > 0) this
            else null
        } ?: 1280
        val videoWidth = feedData?.videoInfo?.width?.run {
            if (this > 0) this
            else null
        } ?: 720
        // This local shadows the creativeId field: the model gets the feed's positive id or
        // DEFAULT_CREATIVE_ID, while the menu actions keep using the Intent value.
        val creativeId = feedData?.id?.run {
            if (this > 0) this
            else null
        } ?: DEFAULT_CREATIVE_ID
        val videoWebModel = VideoWebModel.VideoWebModelBuilder().run {
            setAdId(creativeId)
            setLogExtra(feedData?.logExtra)
            setWebTitle(feedData?.webTitle)
            setVideoWidth(videoWidth)
            setVideoHeight(videoHeight)
            setVideoId(feedData?.videoInfo?.videoId)
            setPackageName(feedData?.packageName)
            setPlayRatio(1.0)
            // Type 0 only when width is strictly greater than height, so a 720 by 720 video gets
            // type 1.
            setVideoType(if (videoWidth > videoHeight) 0 else 1)
            setZoomPlayerEnable(1)
            setWebUrl(feedData?.webUrl)
            // Only a non-empty download URL marks the ad as an app ad and attaches the URL.
            if (!TextUtils.isEmpty(downloadUrl)) {
                setAdType("app")
                setDownloadUrl(downloadUrl)
            }
            build()
        }
        // Goes through getAppInfo so the privacy hook can supply the result, and asks for
        // meta-data so metaData is filled in.
        val appInfo = getAppInfo(packageManager, packageName, PackageManager.GET_META_DATA)
        val umeng = appInfo.metaData["umeng"]

        // If the SDK returns null, no fragment is added and back presses go straight to the
        // activity.
        videoFragment = VideoWebSdk.createFragment(videoWebModel)

        videoFragment?.let {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container_id, it as Fragment)
                    .commit()
        }

        // Paired with the unregister in onDestroy; both subscriber methods receive events only
        // between these two calls.
        EventBus.getDefault().register(this)
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onCreate", false)
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4504).isSupported) return
        super.onDestroy()
        // Clears the static share listener so the SDK no longer calls back into this finished
        // activity.
        VideoWebSdk.setShareListener(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * If the fragment returns true it has consumed the press, and the activity stays open.
     */
    override fun onBackPressed() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4503).isSupported) return
        videoFragment?.let {
            if (it.onBackPressed()) return
        }
        super.onBackPressed()
    }

    /**
     * Any TraceLogId finishes this activity; the id carried by the event is not compared with
     * tlId.
     */
    @Subscribe
    fun onFinishEvent(event: TraceLogId) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 4499).isSupported) return
        finish()
    }

    @Subscribe
    fun onPlayEvent(event: AdTrackInfo) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 4507).isSupported) return
        // With effectivePlayTime 3000, a "play_valid" event whose duration is 2500 gives 2500 -
        // 3000 < 0 and is dropped, while duration 3000 is reported. Events with other labels are
        // always forwarded.
        val effectivePlayTime = feedData?.effectivePlayTime ?: 0
        // A valid-play event is only reported once the effective play time is reached.
        if (event.trackLabel == "play_valid" && event.duration - effectivePlayTime < 0) return
        // Forwards the feed's track URL list, which is null when the feed data is null, together
        // with the event's own ad id and logExtra.
        EventTracker.trackEvent(this@CommerceVideoAdLandingActivity, event.trackLabel, feedData?.trackUrlList,
                event.adId, event.logExtra)
    }

    override fun onResume() {
        // Trace begin and end calls bracket super.onResume so the agent records its span.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4502).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onResume", false)
    }

    override fun onStart() {
        // Same begin and end tracing around super.onStart.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4501).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The boolean is passed to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (hasFocus) 1 else 0).toByte()), this, changeQuickRedirect, false, 4510).isSupported) return
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}
