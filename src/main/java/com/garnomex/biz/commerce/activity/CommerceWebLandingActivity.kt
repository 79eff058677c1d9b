/*
 * Shows an ad landing page in a web view. The page is built from a JSON feed item, a creative id,
 * a log extra and a trace id, all passed as intent extras. start packs the extras, and onCreate
 * reads them back, sets up and loads the web view, and logs a show event. The more button opens a
 * menu with not-interested and report items. A successful not-interested submission posts a
 * TraceLogId on the EventBus. Every landing page registered at that moment finishes on any such
 * event, whatever id it carries.
 */
package com.garnomex.biz.commerce.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garnomex.biz.commerce.log.AdLogger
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
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.ss.android.adwebview.WebChromeClientBase
import com.ss.android.adwebview.WebView4Ad
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CommerceWebLandingActivity : BaseActivity() {

    companion object COMPANION {
        const val PARAM_RAW_DATA = "param_raw_data"
        const val PARAM_CREATIVE_ID = "param_creative_id"
        const val PARAM_LOG_EXTRA = "param_log_extra"
        const val PARAM_TL_ID = "param_tl_id"

        /**
         * Each argument is stored under its PARAM_ key, and initData reads it back under the same
         * key.
         */
        fun start(context: Context, rawData: String, creativeId: Long, logExtra: String, tlId: String) {
            val intent = Intent(context, CommerceWebLandingActivity::class.java)
            intent.putExtra(PARAM_RAW_DATA, rawData)
            intent.putExtra(PARAM_CREATIVE_ID, creativeId)
            intent.putExtra(PARAM_LOG_EXTRA, logExtra)
            intent.putExtra(PARAM_TL_ID, tlId)
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView4Ad
    private lateinit var backButton: View
    private lateinit var moreButton: View
    private lateinit var titleTv: TextView

    private var feedData: CommerceFeedData? = null
    /**
     * Stays -1 when the extra is missing. initData then passes that same -1 on to the web view
     * builder and to the dislike request.
     */
    private var creativeId: Long = -1
    private var logExtra = ""
    private var tlId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commerce_activity_web_landing)
        // The order matters. initData sets a listener on moreButton, which initUi looks up first.
        // initActionbar reads feedData, which initData fills.
        initUi()
        initData()
        initActionbar()
        // If the raw JSON was missing, feedData is null, so the URL handed to the builder and to
        // loadUrl is null.
        val builder = WebView4Ad.Builder.create(feedData?.webUrl, creativeId, logExtra)
                .setViewClient(TelLinkWebClient(this))
                .setChromeClient(WebChromeClientBase())
        webView.setup(builder)
        webView.loadUrl(feedData?.webUrl)
        AdLogger.logAdEvent(this, "landing_ad", "detail_show", feedData?.id, feedData?.logExtra)
        // Registration comes last in onCreate and is undone in onDestroy, so close events reach
        // the page only after its web view is set up.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad web view when the activity is destroyed, after the base class teardown.
        webView.finish()
        EventBus.getDefault().unregister(this)
    }

    override fun initUi() {
        webView = findViewById(R.id.commerce_ad_landing_web_view)
        backButton = findViewById<View>(R.id.commerce_landing_back).apply {
            setOnClickListener(this@CommerceWebLandingActivity::onBackClick)
        }
        moreButton = findViewById(R.id.commerce_landing_more)
        titleTv = findViewById(R.id.commerce_landing_title)
    }

    override fun initData() {
        creativeId = intent.getLongExtra(PARAM_CREATIVE_ID, -1)
        logExtra = intent.getStringExtra(PARAM_LOG_EXTRA)
        tlId = intent.getStringExtra(PARAM_TL_ID)
        val dataJsonStr = intent.getStringExtra(PARAM_RAW_DATA)
        // Gson returns null for a null string, so a missing extra leaves feedData null and every
        // feedData?. read yields null.
        feedData = BCYGson.get().fromJson(dataJsonStr, CommerceFeedData::class.java)
        // Attached here rather than in initUi, so the menu can only open once the intent data has
        // been read.
        moreButton.setOnClickListener(this::onMoreClick)
    }

    override fun initActionbar() {
        titleTv.text = feedData?.webTitle
    }

    /**
     * Ignores the event's id, so any posted TraceLogId closes this page.
     */
    @Subscribe
    fun onCloseEvent(event: TraceLogId) {
        finish()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onMoreClick(v: View) {
        val builder = ShareMenuBuilder.create(this)
        builder.setOnItemClickListener {
            onMenuItemClick(it)
        }
        // 102: not interested, 101: report
        val menuItems = MenuItemGroupBuilder(this)
                .addItemWithIds(102, R.string.commerce_not_interest, R.drawable.commerce_ic_dislike)
                .addItemWithIds(101, R.string.commerce_report, R.drawable.d_ic_activities_report)
                .build()
        // The activity itself is passed as the tracking handler for the menu.
        builder.addItem(menuItems).show(this as ITrackHandler)
    }

    /**
     * Handles only the two ids added in onMoreClick, and any other id does nothing. The method
     * returns false in every case.
     */
    private fun onMenuItemClick(item: MenuItem2): Boolean {
        when (item.id) {
            101 -> {
                CommerceReportActivity.start(this, tlId, logExtra, feedData?.id, true)
            }
            102 -> {
                // Submit the dislike, then close the page and log the dislike
                FeedManager.getInstance().secondaryStyle?.openPostById(creativeId, "3", logExtra, object: FeedNavigator.NavigationCallback {
                    // The close event is posted before finish so that other open landing pages
                    // close too. The logged dislike_id of 3 matches the "3" sent with the request.
                    override fun onSuccess() {
                        EventBus.getDefault().post(TraceLogId(tlId))
                        finish()
                        val logParams = JSONObject()
                        val adExtraData = JSONObject()
                        adExtraData.put("dislike_id", 3)
                        logParams.put("ad_extra_data", adExtraData)
                        CMC.getService(ICommerceService::class.java).sendAdLog(
                                context, "landing_ad", "dislike_monitor",
                                feedData?.id, feedData?.logExtra, logParams
                        )
                    }
                    // On failure the page stays open and no dislike log is sent.
                    override fun onFailure() {
                    }
                })
            }
        }
        return false
    }
}
