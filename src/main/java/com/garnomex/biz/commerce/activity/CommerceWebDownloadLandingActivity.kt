/*
 * Shows an ad landing page in a web view with a download bar for the advertised app, built from
 * JSON feed data that Launcher passes in as intent extras. onCreate runs initUi to look up views,
 * then initData to read extras, parse feed data, build downloadParams and bind a status listener,
 * and only then loads the page. Download requests from the page and taps on the progress button
 * both go to startDownload, while the bound listener turns status codes into button labels and
 * stores downloadStatus for trackOpenDetail. Most methods first offer their call to
 * PatchProxy.proxy with their own numeric id and return early when the result isSupported. The
 * activity is an EventBus subscriber from onCreate to onDestroy and finishes on any posted
 * TraceLogId.
 */
package com.garnomex.biz.commerce.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garnomex.biz.commerce.log.AdLogger
import com.garnomex.biz.commerce.label.AdButtonLabels
import com.garnomex.biz.commerce.web.TelLinkWebClient
import com.garnomex.commonbiz.commerce.R
import com.garnomex.commonbiz.feedcore.FeedManager
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator
import com.garnomex.commonbiz.menu.ShareMenuBuilder
import com.garnomex.commonbiz.menu.item.MenuItem2
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder
import com.garnomex.commonbiz.model.commerce.CommerceFeedData
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.service.commerce.model.TraceLogId
import com.garnomex.commonbiz.service.commerce.params.RequestCallback2
import com.garnomex.commonbiz.service.commerce.params.RequestParams
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.commonbiz.widget.text.ProgressTextView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.adwebview.WebView4Ad
import com.ss.android.downloadad.a.b.a_2
import com.ss.android.downloadlib.k
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CommerceWebDownloadLandingActivity : BaseActivity() {

    companion object {

        /**
         * Starts null; the activity's proxy calls, including those inside its anonymous listeners,
         * pass this field, while Launcher passes its own field of the same name.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null

        /**
         * These four extra keys are written by Launcher.launch and read back in initData, so both
         * sides must keep using the same constants.
         */
        const val rawDataParam = "param_raw_data"
        const val creativeIdParam = "param_creative_id"
        const val logExtraParam = "param_log_extra"
        const val tlIdParam = "param_tl_id"

        /**
         * Shared instance so callers can start the page through a static field instead of building
         * the intent themselves.
         */
        @JvmField
        val launcher = Launcher()

        const val defaultApkUrl = "https:\\/\\/cdn.example\\/obj\\/game-files\\/app_release_channel.apk"
    }

    /**
     * Lets the dislike callback reach the activity's context, since inside that anonymous object
     * `this` is the callback rather than the activity.
     */
    private val activityContext: Context
        get() {
            val redirectResult = PatchProxy.proxy(arrayOf(this), null, patchRedirect, true, 4530)
            if (redirectResult.isSupported) {
                return redirectResult.result as Context
            }
            return context
        }
    private lateinit var webView: WebView4Ad
    private lateinit var backButton: View
    private lateinit var moreButton: View
    private lateinit var progressContainer: View
    private lateinit var progressButton: ProgressTextView
    private lateinit var avatarView: BcyImageView
    private lateinit var titleTv: TextView
    private lateinit var subTitleTv: TextView
    /**
     * Stays null until initData parses the raw extra, so every read goes through a safe call.
     */
    private var feedData: CommerceFeedData? = null
    /**
     * Rebuilt in initData; its download_url entry is also what unbindDownloader uses to undo the
     * binding.
     */
    private var downloadParams = JSONObject()
    /**
     * Hash of the listener registered in bindDownloader, handed back on unbind so the same
     * listener is removed; -1 means nothing has been bound.
     */
    private var downloadListenerHash = -1
    /**
     * Last status type reported by the bound listener, or -1 before any report or when the report
     * carries null params.
     */
    private var downloadStatus = -1

    private var creativeId: Long = -1
    private var logExtra: String = ""
    private var tlId: String = ""

    /**
     * initUi must run before initData, because initData attaches click listeners to views that
     * initUi looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val redirectResult = PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 4518)
        if (redirectResult.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.commerce_activity_web_download)
        initUi()
        initData()
        // Uses feedData's webUrl, creativeId and logExtra, all of which only exist once initData
        // has run.
        webView.setup(WebView4Ad.Builder.create(feedData?.webUrl, creativeId, logExtra)
                .setViewClient(TelLinkWebClient(this)))
        webView.loadUrl(feedData?.webUrl)
        // The URL, MIME type and length from the page are not used; a page download starts the
        // same download as the progress button, from feedData's downloadUrl.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val downloadRedirectResult = PatchProxy.proxy(arrayOf<Any?>(this, url, userAgent, contentDisposition, mimetype, contentLength), null, patchRedirect, true, 4515)
            if (downloadRedirectResult.isSupported) {
                return@setDownloadListener
            }
            startDownload()
        }
        // Logged once per activity creation, not on each resume.
        AdLogger.logAdEvent(this, "landing_ad", "detail_show", feedData?.id, feedData?.logExtra)
        // Needed for onCommerceEvent to be called; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onCreate", false)
    }

    override fun initUi() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4514)
        if (redirectResult.isSupported) {
            return
        }
        webView = findViewById(R.id.commerce_ad_landing_web_view)
        // The back control simply finishes the activity.
        backButton = findViewById<View>(R.id.commerce_landing_back).apply { setOnClickListener(::onBackClicked) }
        moreButton = findViewById(R.id.commerce_landing_more)
        progressContainer = findViewById(R.id.progress_button_container)
        progressButton = findViewById(R.id.progress_button)
        avatarView = findViewById(R.id.commerce_download_landing_avatar)
        titleTv = findViewById(R.id.commerce_download_landing_title)
        subTitleTv = findViewById(R.id.commerce_download_landing_sub_title)
    }

    private fun onBackClicked(view: View) {
        val redirectResult = PatchProxy.proxy(arrayOf(this, view), null, patchRedirect, true, 4526)
        if (redirectResult.isSupported) {
            return
        }
        finish()
    }

    override fun initData() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4521)
        if (redirectResult.isSupported) {
            return
        }
        // An absent creative id extra leaves -1.
        creativeId = intent.getLongExtra(creativeIdParam, -1)
        logExtra = intent.getStringExtra(logExtraParam)
        tlId = intent.getStringExtra(tlIdParam)
        val rawData = intent.getStringExtra(rawDataParam)
        // The parsed feed data drives the web URL, the download parameters and the header texts
        // below.
        feedData = BCYGson.get().fromJson(rawData, CommerceFeedData::class.java)
        moreButton.setOnClickListener(::onMoreClicked)
        // With org.json a put of a null value removes the key, so feed fields that are absent
        // leave their keys out; a missing downloadUrl then makes optString("download_url") return
        // an empty string.
        downloadParams = JSONObject().apply {
            put("id", feedData?.id)
            put("download_url", feedData?.downloadUrl)
            put("log_extra", feedData?.logExtra)
            put("pkg_name", feedData?.packageName)
            put("app_icon", feedData?.avatarUrl)
            put("deep_link", feedData?.openUrl)
        }
        // Must follow the block above, because bindDownloader sends downloadParams to the commerce
        // service.
        bindDownloader()
        // The download bar is shown and made clickable only when there is a download URL;
        // otherwise the container keeps its layout visibility and taps do nothing.
        if (!TextUtils.isEmpty(feedData?.downloadUrl)) {
            progressContainer.visibility = View.VISIBLE
            progressButton.setOnClickListener(::onProgressClicked)
        }
        titleTv.text = feedData?.webTitle
        subTitleTv.text = feedData?.title
        XImageLoader.getInstance().displayImage(feedData?.avatarUrl, avatarView)
    }

    /**
     * Opens the share menu with an extra group holding ids 102 and 101, which onMenuItemClicked
     * dispatches on.
     */
    private fun onMoreClicked(view: View) {
        val redirectResult = PatchProxy.proxy(arrayOf(this, view), null, patchRedirect, true, 4531)
        if (redirectResult.isSupported) {
            return
        }
        val shareMenu = ShareMenuBuilder.create(this).apply { setOnItemClickListener(::onMenuItemClicked) }
        val moreMenu = MenuItemGroupBuilder(this).addItemWithIds(102, R.string.commerce_not_interest, R.drawable.commerce_ic_dislike)
                .addItemWithIds(101, R.string.commerce_report, R.drawable.d_ic_activities_report).build()
        shareMenu.addItem(moreMenu).show(this)
    }

    /**
     * Returns false for both handled ids and for any other item.
     */
    private fun onMenuItemClicked(item: MenuItem2): Boolean {
        val redirectResult = PatchProxy.proxy(arrayOf(this, item), null, patchRedirect, true, 4529)
        if (redirectResult.isSupported) {
            return redirectResult.result as Boolean
        }
        // 101: report, 102: not interested
        when (item.id) {
            101 -> CommerceReportActivity.start(this, tlId, logExtra, feedData?.id, true)
            102 -> {
                // When no secondary navigator is available, choosing "not interested" does
                // nothing.
                val feedNavigator = FeedManager.getInstance().secondaryStyle
                feedNavigator?.openPostById(creativeId, "3", logExtra, object : FeedNavigator.NavigationCallback {

                    override fun onSuccess() {
                        val navigatedRedirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4513)
                        if (navigatedRedirectResult.isSupported) {
                            return
                        }
                        // Every subscribed landing activity finishes on this event, this one
                        // included, because onCommerceEvent ignores the id it carries.
                        EventBus.getDefault().post(TraceLogId(tlId))
                        finish()
                        // The extra payload is {"ad_extra_data":{"dislike_id":3}}.
                        CMC.getService(ICommerceService::class.java).sendAdLog(activityContext, "landing_ad",
                                "dislike_monitor", feedData?.id, feedData?.logExtra, JSONObject().let {
                            it.put("ad_extra_data", JSONObject().let { aep ->
                                aep.put("dislike_id", 3)
                                aep
                            })
                            it
                        })
                    }

                    // On failure the page stays open and nothing is logged.
                    override fun onFailure() {

                    }
                })
            }
        }
        return false
    }

    /**
     * Same path as a download request coming from the web page.
     */
    private fun onProgressClicked(view: View) {
        val redirectResult = PatchProxy.proxy(arrayOf(this, view), null, patchRedirect, true, 4522)
        if (redirectResult.isSupported) {
            return
        }
        startDownload()
    }

    /**
     * Resumes the web view after the base activity so page timers and media restart with the
     * screen.
     */
    override fun onResume() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4524)
        if (redirectResult.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onResume", true)
        super.onResume()
        webView.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onResume", false)
    }

    override fun onPause() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4528)
        if (redirectResult.isSupported) {
            return
        }
        super.onPause()
        webView.onPause()
    }

    /**
     * Tears down the web view, removes the download listener with the same URL and hash it was
     * bound with, then leaves the event bus.
     */
    override fun onDestroy() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4527)
        if (redirectResult.isSupported) {
            return
        }
        super.onDestroy()
        webView.finish()
        unbindDownloader()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any TraceLogId closes this page, whatever id it holds.
     */
    @Subscribe
    fun onCommerceEvent(event: TraceLogId) {
        val redirectResult = PatchProxy.proxy(arrayOf(event), this, patchRedirect, false, 4516)
        if (redirectResult.isSupported) {
            return
        }
        finish()
    }

    /**
     * Sends the download URL, the ad id (0 when absent), the label pair and a new
     * DownloadAdListener to the object returned by k.a(context), then records the click.
     */
    private fun startDownload() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4525)
        if (redirectResult.isSupported) {
            return
        }
        val adButtonLabel = AdButtonLabels().apply {
            adSuffix = "detail"
            adLabel = "landing_ad"
        }
        val downloadManager = k.a(context)
        downloadManager.a(feedData?.downloadUrl, feedData?.id
                ?: 0L, 2, adButtonLabel, DownloadAdListener())
        // Runs after the download request but reads downloadStatus as last reported by the
        // listener, so the click is logged as an open only when status 6 had already arrived.
        trackOpenDetail()
    }

    private fun trackOpenDetail() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4520)
        if (redirectResult.isSupported) {
            return
        }
        // status 6: the downloaded app can be opened
        if (downloadStatus == 6) {
            AdLogger.logAdEvent(this, "landing_ad", "click_open_detail", feedData?.id, feedData?.logExtra)
        }

    }

    private fun unbindDownloader() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4517)
        if (redirectResult.isSupported) {
            return
        }
        // Uses the URL stored in downloadParams, empty when the feed had none, together with the
        // saved listener hash.
        CMC.getService(ICommerceService::class.java).unbindDownloader(context, downloadParams.optString("download_url"), downloadListenerHash)
    }

    /**
     * Sets the initial label, then registers a listener that relabels the progress button on each
     * status report.
     */
    private fun bindDownloader() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4532)
        if (redirectResult.isSupported) {
            return
        }
        progressButton.setText(getString(R.string.commerce_download_now))
        // Types 4 and 5 fall back to the initial label; unknown types leave the button unchanged
        // but still update downloadStatus.
        val listener = object : RequestCallback2 {

            override fun onParamsReady(reqParams: RequestParams?) {
                val paramsRedirectResult = PatchProxy.proxy(arrayOf(reqParams), this, patchRedirect, false, 4512)
                if (paramsRedirectResult.isSupported) {
                    return
                }
                // Stored before the label switch so trackOpenDetail sees the newest type even when
                // no label changes.
                downloadStatus = reqParams?.type ?: -1
                when (reqParams?.type) {
                    0 -> {
                        progressButton.setText(getString(R.string.commerce_download_now))
                    }
                    1 -> {
                        // Skips a zero total to avoid an infinite or NaN percentage; type 1 checks
                        // only for zero, while type 2 below also skips negative totals.
                        if (reqParams!!.itemId != 0L) {
                            // groupId is the amount done and itemId the total; for groupId 30 and
                            // itemId 120 this gives 25.0, shown as 25 in the progress label.
                            val progress = 100F * reqParams.groupId / reqParams.itemId
                            val progressInt = progress.toInt()
                            progressButton.setProgressAndText(progressInt.toFloat(), getString(R.string.commerce_download_progress, progressInt))
                        }
                    }
                    2 -> {
                        if (reqParams!!.itemId > 0) {
                            // Same percentage as type 1, but the button shows the continue label
                            // instead of the number.
                            val progress = 100F * reqParams.groupId / reqParams.itemId
                            val progressInt = progress.toInt()
                            progressButton.setProgressAndText(progressInt.toFloat(), getString(R.string.commerce_continue_download))
                        }
                    }
                    3 -> {
                        progressButton.setText(getString(R.string.commerce_install_now))
                    }
                    4 -> {
                        progressButton.setText(getString(R.string.commerce_download_now))
                    }
                    5 -> {
                        progressButton.setText(getString(R.string.commerce_download_now))
                    }
                    6 -> {
                        progressButton.setText(getString(R.string.commerce_open_now))
                    }
                    7 -> {
                        progressButton.setText(getString(R.string.commerce_update_now))
                    }
                    else -> {
                    }
                }
            }
        }
        // Saved before binding so onDestroy can pass the same hash to unbindDownloader.
        downloadListenerHash = listener.hashCode()
        CMC.getService(ICommerceService::class.java).bindDownloader(context, downloadParams, listener)
    }

    override fun onStart() {
        val redirectResult = PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 4519)
        if (redirectResult.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The boolean is passed to the proxy as a byte, 1 for focus and 0 without.
        val redirectResult = PatchProxy.proxy(arrayOf<Any>(if (hasFocus) 1.toByte() else 0.toByte()), this, patchRedirect, false, 4523)
        if (redirectResult.isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Packs the raw feed JSON, creative id, log extra and trace id into the intent and starts the
     * activity from the given context.
     */
    class Launcher {

        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
        fun launch(context: Context, rawData: String,
                   creativeId: Long,
                   logExtra: String,
                   tlId: String) {
            val redirectResult = PatchProxy.proxy(arrayOf(context, rawData, creativeId, logExtra, tlId), this, patchRedirect, false, 4511)
            if (redirectResult.isSupported) {
                return
            }
            Intent(context, CommerceWebDownloadLandingActivity::class.java)
                    .putExtra(rawDataParam, rawData)
                    .putExtra(creativeIdParam, creativeId)
                    .putExtra(logExtraParam, logExtra)
                    .putExtra(tlIdParam, tlId)
                    .apply { context.startActivity(this) }
        }
    }

    /**
     * A new instance goes into each startDownload call.
     */
    class DownloadAdListener : a_2()
}
