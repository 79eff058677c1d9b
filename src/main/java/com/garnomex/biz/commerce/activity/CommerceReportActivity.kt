/*
 * Shows a list of reasons for reporting an ad and sends the user's choice to an ad report service.
 * `start` packs the caller's ids into Intent extras. `onCreate` binds the views and then reads
 * those extras back in `initData`. `initData` fetches the reason list with a GET request; on
 * success, `refreshOptions` turns each reason into a radio button and wires the report button.
 * Tapping an option stores it in `selectedItem`. `submitReport` posts a form whose `data` field is
 * a JSON string. On success it posts a `TraceLogId` event, closes the screen, shows a toast and
 * sends an ad log through `ICommerceService`.
 */
package com.garnomex.biz.commerce.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.commerce.R
import com.garnomex.commonbiz.model.ReportItem
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.service.commerce.model.TraceLogId
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.loading.BcyProgress
import com.garnomex.commonbiz.widget.loading.ProgressState
import com.garnomex.design.button.BcyButton
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

class CommerceReportActivity : BaseActivity() {
    companion object Launcher {
        fun start(
            context: Context,
            tlId: String,
            logExtra: String,
            adId: Long?,
            fromLanding: Boolean = false
        ) {
            // Inside `with`, `this` is the Intent. Each extra key here must match the key
            // `initData` reads; a null `adId` is read back as 0.
            with(Intent(context, CommerceReportActivity::class.java)) {
                putExtra(PARAM_TL_ID, tlId)
                putExtra(fromLandingParam, fromLanding)
                putExtra(PARAM_LOG_EXTRA, logExtra)
                putExtra(logAdIdParam, adId)
                context.startActivity(this)
            }
        }

        /**
         * `reportUrl` is the base for the GET of reason options, and `feedbackUrl` is the base for
         * the POST that submits the chosen reason.
         */
        const val reportUrl = "https://i.adservice.example/api/ad/v1/report/"
        const val reportUrlFallback = "https://lf.adservice.example/api/ad/v1/report/"
        const val feedbackUrl = "https://i.adservice.example/api/ad/v1/report/feedback/"
        const val feedbackUrlFallback = "https://lf.adservice.example/api/ad/v1/report/feedback/"

        const val appOrigin = "sampleapp"
        const val PARAM_TL_ID = "param_tl_id"
        const val fromLandingParam = "param_from_landing"
        const val PARAM_LOG_EXTRA = "param_log_extra"
        const val logAdIdParam = "param_log_ad_id"

        /**
         * Sent as `report_from`: `landing_page` when the screen was opened from a landing page,
         * otherwise `creative_id`.
         */
        const val reportFromLanding = "landing_page"
        const val reportFromCreative = "creative_id"

        /**
         * `reportAid` goes both into the reason-list query as `aid` and into the submitted
         * payload.
         */
        const val reportAdType = "24"
        const val reportAid = "1250"
    }

    private lateinit var homeButton: View
    private lateinit var bcyProgress: BcyProgress
    private lateinit var radioGroup: RadioGroup
    private lateinit var reportButton: BcyButton

    /**
     * Filled from the GET response's `data` array, in array order; `refreshOptions` inflates one
     * radio button per entry.
     */
    private val reportItems: MutableList<ReportItem> = ArrayList()

    private var tlId: String = ""
    private var fromLanding: Boolean = false
    private var logExtra: String = ""
    private var adId: Long = 0
    /**
     * Stays null until an option is tapped. Since `JSONObject.put` with a null value drops the
     * key, the payload then has no `report_type_id` or `report_type_name`.
     */
    private var selectedItem: ReportItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each lifecycle override opens a trace entry before its body and closes it afterwards.
        ActivityAgent.onTrace(
            "com.garnomex.biz.commerce.activity.CommerceReportActivity",
            "onCreate",
            true
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.commerce_activity_report)
        // `initUi` must run before `initData`, because the network callbacks use `bcyProgress`,
        // `radioGroup` and `reportButton`.
        initUi()
        initActionbar()
        initData()
        ActivityAgent.onTrace("com.garnomex.biz.commerce.activity.CommerceReportActivity", "onCreate", false)
    }

    override fun initUi() {
        super.initUi()
        homeButton = findViewById<View>(R.id.base_action_bar_home).apply {
            setOnClickListener {
                onHomeClicked(this@CommerceReportActivity, it)
            }
        }
        bcyProgress = findViewById(R.id.common_progress)
        radioGroup = findViewById(R.id.report_list)
        reportButton = findViewById(R.id.report_button)
    }

    override fun initActionbar() {
        val title = findViewById<TextView>(R.id.base_action_bar_title)
        title?.text = getString(R.string.commerce_report)
    }

    override fun initData() {
        super.initData()
        tlId = intent.getStringExtra(PARAM_TL_ID)
        logExtra = intent.getStringExtra(PARAM_LOG_EXTRA)
        adId = intent.getLongExtra(logAdIdParam, 0)
        fromLanding = intent.getBooleanExtra(fromLandingParam, false)

        // The loading state stays in place until the callback sets it to `DONE` or `FAIL`.
        bcyProgress.state = ProgressState.ING

        BCYNetworkUtils.enqueueGet(getReportUrl(), false, object : Callback<String> {
            override fun onResponse(call: Call<String>, response: SsResponse<String>?) {
                try {
                    // A null body, non-JSON text, or a body without a `data` array all throw here
                    // or at `length()`, and the catch shows `FAIL`.
                    val bodyJson = JSONObject(response?.body())
                    val dataJson = bodyJson.optJSONArray("data")
                    val dataJsonLength = dataJson.length()
                    for (i in 0 until dataJsonLength) {
                        // entries that are not objects still add an empty item
                        val obj = dataJson.get(i) as? JSONObject
                        reportItems.add(ReportItem().apply {
                            text = obj?.optString("text")
                            // For an entry that is an object but lacks the field, `optInt` yields
                            // 0 and `optString` yields an empty string; a non-object entry leaves
                            // both null.
                            reasonTypeId = obj?.optInt("reason_type_id")
                        })
                    }
                    refreshOptions()
                    bcyProgress.state = ProgressState.DONE
                } catch (e: Exception) {
                    bcyProgress.state = ProgressState.FAIL
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                bcyProgress.state = ProgressState.FAIL
            }
        })
    }

    private fun refreshOptions() {
        val inflater = LayoutInflater.from(this)
        for (item in reportItems) {
            // `attachToRoot` is false, so the RadioButton itself is returned; it is added to the
            // group explicitly further down.
            inflater.inflate(
                R.layout.commerce_item_report,
                radioGroup,
                false
            ).also { optionItem ->
                (optionItem as RadioButton).run {
                    text = item.text
                    setOnClickListener {
                        onOptionClicked(this@CommerceReportActivity, item, it)
                    }
                }
                radioGroup.addView(optionItem)
            }
        }
        // The report button only gets its listener after the options have loaded, so it cannot
        // submit before the list arrives.
        reportButton.setOnClickListener { onReportClicked(this@CommerceReportActivity, it) }
    }

    /**
     * The result is the base followed by `?origin=sampleapp&aid=1250&report_ad_type=24`.
     */
    private fun getReportUrl(): String {
        return Uri.parse(reportUrl).buildUpon()
            .appendQueryParameter("origin", appOrigin)
            .appendQueryParameter("aid", reportAid)
            .appendQueryParameter("report_ad_type", reportAdType)
            .build()
            .toString()
    }

    /**
     * Only `origin` is added to the query; the remaining fields travel in the form body built by
     * `submitReport`.
     */
    private fun getFeedbackUrl(): String {
        return Uri.parse(feedbackUrl).buildUpon()
            .appendQueryParameter("origin", appOrigin)
            .toString()
    }

    private fun onOptionClicked(activity: CommerceReportActivity, item: ReportItem, view: View) {
        // Marks the button active and clickable. Each tap replaces `selectedItem`, so the last
        // option tapped is the one submitted.
        reportButton.state = 2
        reportButton.isClickable = true
        selectedItem = item
    }

    private fun onHomeClicked(activity: CommerceReportActivity, view: View) {
        finish()
    }

    private fun onReportClicked(activity: CommerceReportActivity, view: View) {
        submitReport()
    }

    private fun submitReport() {
        JSONObject().put("origin", appOrigin)
        // The header declares a url-encoded form, matching the `params` map that `enqueuePostForm`
        // sends.
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"

        val params = HashMap<String, String>()

        params["origin"] = appOrigin
        // `extra` nests the ad id (`cid`) and the raw `logExtra`. It is later stored as a string,
        // so the server receives JSON encoded inside JSON.
        val extraJson = JSONObject().apply {
            put("cid", adId)
            put("log_extra", logExtra)
        }
        val payload = JSONObject().apply {
            put("content_type", "ad")
            // For example, `fromLanding = true` gives `landing_page`, and false gives
            // `creative_id`.
            put("report_from", if (fromLanding) reportFromLanding else reportFromCreative)
            put("report_type_id", selectedItem?.reasonTypeId)
            put("report_type_name", selectedItem?.text)
            put("user_id", SessionManager.getInstance().userSession.uid)
            put("device_id", BcyAppLog.getDid())
            put("install_id", BcyAppLog.getIid())
            put("platform", "android")
            put("version", App.getManifestVersionName())
            put("aid", reportAid)
            put("extra", extraJson.toString())
        }.toString()

        // The whole report goes in one form field, `data`, next to `origin`.
        params["data"] = payload
        // This catch only covers exceptions thrown while enqueueing; network errors arrive through
        // `onFailure`.
        try {
            BCYNetworkUtils.enqueuePostForm(getFeedbackUrl(), headers, params, null, object : Callback<String> {
                override fun onResponse(call: Call<String>, response: SsResponse<String>?) {
                    // Hands `tlId` to EventBus subscribers, then closes the screen before the
                    // success toast and the ad log.
                    EventBus.getDefault().post(TraceLogId(tlId))
                    finish()
                    MyToast.show(getString(R.string.commerce_report_success))
                    JSONObject().let {
                        it.put("ad_extra_data", JSONObject().apply {
                            put("report_type_id", selectedItem?.reasonTypeId)
                        })
                        // The log source follows the same `fromLanding` flag as `report_from`:
                        // `landing_ad` or `feed_ad`.
                        val source = if (fromLanding) "landing_ad" else "feed_ad"
                        // The logged extra data is `{"ad_extra_data":{"report_type_id":...}}`,
                        // sent with the same `adId` and `logExtra` as the report.
                        CMC.getService(ICommerceService::class.java).sendAdLog(context,source,"report_monitor",adId,logExtra,it)

                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    // A failed request leaves the screen open, so the user can tap report again
                    // with the same selection.
                    MyToast.show(getString(R.string.commerce_report_failed_nia))
                }
            })
        } catch (e: Exception) {
            MyToast.show(getString(R.string.commerce_report_failed_nia))
        }
    }

    override fun onResume() {
        // Wraps `super.onResume` in a start and end trace entry.
        ActivityAgent.onTrace(
            "com.garnomex.biz.commerce.activity.CommerceReportActivity",
            "onResume",
            true
        )
        super.onResume()
        ActivityAgent.onTrace(
            "com.garnomex.biz.commerce.activity.CommerceReportActivity",
            "onResume",
            false
        )
    }

    override fun onStart() {
        // Wraps `super.onStart` in a start and end trace entry.
        ActivityAgent.onTrace(
            "com.garnomex.biz.commerce.activity.CommerceReportActivity",
            "onStart",
            true
        )
        super.onStart()
        ActivityAgent.onTrace(
            "com.garnomex.biz.commerce.activity.CommerceReportActivity",
            "onStart",
            false
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Opens a trace entry for the focus change before delegating to the base class.
        ActivityAgent.onTrace(
            "com.garnomex.biz.commerce.activity.CommerceReportActivity",
            "onWindowFocusChanged",
            true
        )
        super.onWindowFocusChanged(hasFocus)

    }
}
