/*
 * Renders the call-to-action strip under a feed ad and routes its click by props.action. For "app"
 * and "form" the click only emits a COMMERCE_CLICK action for the list to handle, and "action"
 * logs ad events and then opens the dialer. For "web" the click either launches an app that can
 * open the URL or falls back to the COMMERCE_CLICK action. Views are looked up once in
 * onViewCreated and reused by every renderProps call, which swaps the icon and replaces the click
 * listener. The companion's handlers take the block as a parameter and fetch ICommerceService from
 * CMC at click time. A successful launch schedules a second log five seconds later, which uses
 * whether the app is in the background as the deeplink result.
 */
package com.garnomex.commonbiz.feedcore.block.commerce

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.FeedActionTypes
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.widget.image.VectorImageView
import com.garnomex.design.util.WidgetUtil
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.action.Action
import com.garnomex.lib.list.block.Block
import org.json.JSONObject

class CommerceBottomBlock : Block<CommerceBottomBlock.BottomProps>() {

    override fun createView(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): View {
        return inflater.inflate(R.layout.feedcore_commerce_bottom_block, parent, false)
    }

    /**
     * Must run before renderProps: the four lateinit views are assigned here, and reading one of
     * them earlier throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        creativeText = view.findViewById(R.id.creative_text)
        downloadProgress = view.findViewById(R.id.download_progress)
        creativeIcon = view.findViewById(R.id.creative_icon)
        label = view.findViewById(R.id.commerce_bottom_label)
    }

    override fun renderProps(props: BottomProps) {
        creativeText.text = props.text
        label.text = props.label

        // One JSONObject per render is shared by the web and form listeners, so each click on this
        // render puts "refer" into the same object, overwriting the previous value, and emits that
        // object again.
        val extraJson = JSONObject()
        when (props.action) {
            "app" -> {
                creativeIcon.background = WidgetUtil.getDrawable(R.drawable.feedcore_ic_download)

                // For "app", an empty props.text falls back to the feedcore_download_now string
                // resource; with a null context the text becomes null, which TextView shows as
                // empty.
                if (creativeText.text == "") {
                    creativeText.text = context?.getString(R.string.feedcore_download_now)
                }
                creativeText.setOnClickListener {
                    onActionClick(this, it)
                }
            }
            "web" -> {
                creativeIcon.background = WidgetUtil.getDrawable(R.drawable.feedcore_ic_view_link)

                creativeText.setOnClickListener {
                    openUrl(props, extraJson, this, it)
                }
            }
            "action" -> {
                creativeIcon.background = WidgetUtil.getDrawable(R.drawable.feedcore_ic_dial)

                creativeText.setOnClickListener {
                    onCallClick(this, props, it)
                }
            }
            "form" -> {
                creativeIcon.background = WidgetUtil.getDrawable(R.drawable.feedcore_ic_form)
                creativeText.setOnClickListener {
                    onFormClick(extraJson, this, it)
                }
            }
            else -> {
                // Any other action, including the default empty string, clears the icon and
                // removes any listener an earlier render on this view set, so the text stops being
                // clickable.
                creativeIcon.background = null
                creativeText.setOnClickListener(null)
            }
        }
    }

    /**
     * Returns false when there is no context, or when the query yields null or an empty list.
     * MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, which are the ones
     * startActivity can pick for an implicit intent.
     */
    private fun canHandleIntent(intent: Intent): Boolean {
        val packageManager = context?.packageManager ?: return false
        val componentList = queryActivities(packageManager, intent, PackageManager.MATCH_DEFAULT_ONLY)
        return componentList != null && componentList.size > 0
    }

    private fun dialPhone(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call; with a
        // null context nothing starts.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        context?.startActivity(intent)
    }

    private fun launchApp(context: Context, intent: Intent) {
        // Both logs are sent before the activity starts; the first passes adId as it is, while the
        // second falls back to 0L when props or adId is null.
        val commerceService = CMC.getService(ICommerceService::class.java)
        // 上报系统广告埋点: 跳转应用
        commerceService.sendAdLog(context, "feed_ad", "open_url_app", props?.adId, props?.logExtra)
        // 上报系统广告埋点: 点击目标网址
        commerceService.sendAdLog(context, "feed_ad", "click", props?.adId ?: 0L, props?.logExtra)
        context.startActivity(intent)
        // After DELAY_MILLIS the check runs on creativeIcon's handler and reads props at that
        // moment, so a re-render within those five seconds changes the ad id and log extra it
        // reports.
        creativeIcon.postDelayed(
                {
                    trackDeeplink(commerceService, context, this@CommerceBottomBlock)
                },
                DELAY_MILLIS
        )
    }

    /**
     * Null props or a null adId are reported as ad id 0L in both outcomes.
     */
    private fun trackDeeplink(
        commerceService: ICommerceService,
        context: Context,
        block: CommerceBottomBlock
    ) {
        // Being in the background after the delay counts as a successful deeplink
        if (ActivityStack.isBackground()) {
            commerceService.sendAdLog(
                context,
                "feed_ad",
                "deeplink_success",
                block.props?.adId ?: 0L,
                block.props?.logExtra
            )
        } else {
            commerceService.sendAdLog(
                context,
                "feed_ad",
                "deeplink_failed",
                block.props?.adId ?: 0L,
                block.props?.logExtra
            )
        }
    }

    /**
     * The caller fills these before rendering. action picks the branch in renderProps ("app",
     * "web", "action" or "form"), phone is read only by the call click, url only by the web click,
     * and trackUrls only by the call click.
     */
    class BottomProps {
        var action: String = ""
        var text: String = ""
        var extraJson: JSONObject? = null
        var label: String = ""
        var phone: String = ""
        /**
         * Nullable, with an empty default; openUrl treats null and "" alike as having no URL.
         */
        var url: String? = ""
        var logExtra: String? = null
        var adId: Long? = null
        var trackUrls: List<String>? = null
    }

    private lateinit var creativeText: TextView
    private lateinit var downloadProgress: TextView
    private lateinit var creativeIcon: VectorImageView
    private lateinit var label: TextView

    private var lastState = -1
    private var lastPosition = -1

    companion object {

        /**
         * Milliseconds to wait after a launch before judging the deeplink by background state.
         */
        private const val DELAY_MILLIS = 5000L

        /**
         * Companion functions have no block instance, so the block is passed in. The emitted
         * action carries the render's shared JSON with refer set to more_button.
         */
        private fun onFormClick(
            extraJson: JSONObject,
            block: CommerceBottomBlock,
            it: View
        ) {
            extraJson.put("refer", "more_button")
            block.emitAction(
                Action.obtain(
                    FeedActionTypes.FeedListActionTypes.COMMERCE_CLICK,
                    extraJson
                )
            )
        }

        private fun onCallClick(
            block: CommerceBottomBlock,
            props: BottomProps,
            it: View
        ) {
            // The three ad logs need a context and are skipped without one, while dialPhone is
            // still called and then starts nothing.
            val context = block.context
            val commerceService = CMC.getService(ICommerceService::class.java)
            if (context != null) {
                // The same JSON with refer=call_button goes with both sendAdLog calls; a null
                // trackUrls is sent as an empty list.
                val extraJson = JSONObject()
                extraJson.put("refer", "call_button")
                // 上报系统广告埋点: 点击目标网址
                commerceService.sendAdTrack(
                    context,
                    "click",
                    props.trackUrls ?: emptyList(),
                    props.adId,
                    props.logExtra
                )
                // 上报系统广告埋点: 点击拨打电话/表单/下载/跳转网页
                commerceService.sendAdLog(context, "feed_ad", "click", props.adId ?: 0L, props.logExtra, extraJson)
                // 上报系统广告埋点: 点击拨打电话/表单/下载/跳转网页
                commerceService.sendAdLog(context, "feed_ad", "click_call", props.adId ?: 0L, props.logExtra, extraJson)
            }
            block.dialPhone(props.phone)
        }

        private fun onActionClick(
            block: CommerceBottomBlock,
            it: View
        ) {
            // The "app" button launches nothing itself: it only emits COMMERCE_CLICK with
            // refer=button and has_v3=1, and leaves the rest to the action's handler.
            val extraJson = JSONObject()
            extraJson.put("refer", "button")
            extraJson.put("has_v3", 1)
            block.emitAction(
                Action.obtain(
                    FeedActionTypes.FeedListActionTypes.COMMERCE_CLICK,
                    extraJson
                )
            )
        }

        private fun openUrl(
            props: BottomProps,
            extraJson: JSONObject,
            block: CommerceBottomBlock,
            it: View
        ) {
            // There are three outcomes. A null or empty URL emits COMMERCE_CLICK, and a URL some
            // activity can open goes to launchApp without emitting anything. Otherwise
            // COMMERCE_CLICK is emitted and open_url_h5 is logged; for example, a custom-scheme
            // URL whose app is not installed resolves to no activity and takes this last path.
            if (TextUtils.isEmpty(props.url)) {
                extraJson.put("refer", "more_button")
                block.emitAction(
                    Action.obtain(
                        FeedActionTypes.FeedListActionTypes.COMMERCE_CLICK,
                        extraJson
                    )
                )
            } else {
                val uri = Uri.parse(props.url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // NEW_TASK lets the activity start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val context = block.context
                if (block.canHandleIntent(intent)) {
                    // With a null context nothing launches and nothing is logged, because
                    // launchApp is never reached.
                    context?.let {
                        block.launchApp(context, intent)
                    }
                } else {
                    extraJson.put("refer", "more_button")
                    block.emitAction(
                        Action.obtain(
                            FeedActionTypes.FeedListActionTypes.COMMERCE_CLICK,
                            extraJson
                        )
                    )
                    context?.let {
                        val commerceService = CMC.getService(ICommerceService::class.java)
                        // 上报系统广告埋点: 跳转网页
                        commerceService.sendAdLog(
                            context,
                            "feed_ad",
                            "open_url_h5",
                            props.adId,
                            props.logExtra
                        )
                    }
                }
            }
        }

        // The query goes through the static hook first, which may intercept it
        private fun queryActivities(
            packageManager: PackageManager,
            addr: Intent,
            x: Int
        ): List<ResolveInfo>? {
            val proxyResult = com.bytedance.helios.statichook.a.c().a(
                101311,
                "android/content/pm/PackageManager",
                "queryIntentActivities",
                packageManager,
                arrayOf(addr, x),
                "java.util.List",
                com.bytedance.helios.statichook.a.b(false, "(Landroid/content/Intent;I)Ljava/util/List;")
            )
            if (proxyResult.a()) { // 已经代理拦截
                return proxyResult.b() as List<ResolveInfo>?
            }
            // Reached when the check on the hook result is false; the PackageManager is then
            // queried directly with the same intent and flags.
            return packageManager.queryIntentActivities(addr, x)
        }
    }
}
