/*
 * Builds and drives a card that warns before a video plays over mobile data, and can offer a
 * free-data order link. Factory.create picks a layout from a settings value and FreeDataManager
 * state, inflates it and returns an alert that starts hidden. showDataSize fills in the message,
 * shows the card and wires both buttons. Tapping start runs secondaryCallback, whose default hides
 * the card, sets the shared MobileDataComponent skip flag and then runs primaryCallback. Tapping
 * the order link ends the FreeDataManager session, stores the tap in KV so later alerts hide the
 * link, and opens a deep link whose result feeds dismissAlertTip.
 */
package com.garnomex.commonbiz.video.components.network

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.freedata.FreeDataManager
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.safeRun
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MobileDataAlert private constructor(
    private val context: Context,
    val itemView: View
) {
    /**
     * Declared non-null, so building the alert throws if the inflated layout lacks this id; the
     * two views below are nullable, and every call on them is skipped when they are missing.
     */
    private val startButton: TextView = itemView.findViewById(R.id.moblie_start_btn)
    private val dataSizeView: TextView? = itemView.findViewById(R.id.moblie_data_szie)
    private val freeDataOrderView: TextView? = itemView.findViewById(R.id.free_data_order)
    /**
     * Set only from the deep-link result in onFreeDataOrderClicked and cleared by dismissAlertTip,
     * so the error report fires at most once per open that returned true.
     */
    private var alertShown: Boolean = false

    /**
     * Runs after the default secondaryCallback has hidden the card and set the skip flag. Like
     * every method here, the setter first offers the call to PatchProxy and skips the assignment
     * if PatchProxy handles it.
     */
    var primaryCallback: () -> Unit = {}
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 21335).isSupported) {
                return
            }
            field = value
        }

    // Default start action: hide the alert, skip further network checks and continue playback
    var secondaryCallback: () -> Unit = {
        hide()
        MobileDataComponent.isSkipNetworkCheck = true
        primaryCallback.invoke()
    }
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 21333).isSupported) {
                return
            }
            field = value
        }

    /**
     * Starting hidden means the card appears only once showDataSize runs. The order link's
     * visibility is fixed here from the stored flag, and showDataSize later reads that visibility
     * to choose the order-style text.
     */
    init {
        hide()
        freeDataOrderView?.visibility = if (readFreeDataOrderClicked()) View.GONE else View.VISIBLE
    }

    /**
     * Example: with data "12.3MB" and the order link visible, the text uses use_4g_data with the
     * size and the free-data postfix; with an empty string it falls back to use_4g_data_2 with
     * only the postfix.
     */
    fun showDataSize(data: String) {
        if (PatchProxy.proxy(arrayOf<Any>(data), this, changeQuickRedirect, false, 21332).isSupported) {
            return
        }
        val orderStyle = freeDataOrderView?.visibility == View.VISIBLE
        // The session starts only when the card goes from hidden to visible, so repeat calls while
        // it is already shown do not start another one.
        if (orderStyle && itemView.visibility != View.VISIBLE) {
            FreeDataManager.startSession("卡片式弹窗")
        }
        itemView.visibility = View.VISIBLE
        val orderText = if (orderStyle) context.getString(R.string.free_data_tips_postfix) else ""
        if (!TextUtils.isEmpty(data)) {
            dataSizeView?.text = context.getString(R.string.use_4g_data, data, orderText)
        } else {
            dataSizeView?.text = context.getString(R.string.use_4g_data_2, orderText)
        }
        // Listeners are set again on each call, so the start button uses the orderStyle of the
        // latest showing.
        startButton.setOnClickListener { onStartClicked(orderStyle) }
        freeDataOrderView?.setOnClickListener { onFreeDataOrderClicked() }
    }

    fun dismissAlertTip() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21334).isSupported) {
            return
        }
        // Reports only if the last deep-link open returned true, and clears the flag so a second
        // call stays silent.
        if (alertShown) {
            alertShown = false
            FreeDataManager.reportError("卡片式弹窗")
        }
    }

    fun hide() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21330).isSupported) {
            return
        }
        itemView.visibility = View.GONE
    }

    private fun onStartClicked(orderStyle: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(orderStyle), this, changeQuickRedirect, false, 21331).isSupported) {
            return
        }
        // Only an order-style showing reports this event before the start action runs.
        if (orderStyle) {
            FreeDataManager.reportEvent("卡片式弹窗")
        }
        secondaryCallback.invoke()
    }

    private fun onFreeDataOrderClicked() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21336).isSupported) {
            return
        }
        FreeDataManager.endSession("卡片式弹窗")
        saveFreeDataOrderClicked()
        // The FreeDataManager session id is parsed as the deep-link URI, and the boolean result of
        // opening it is kept for dismissAlertTip.
        safeRun({
            alertShown = DeepLinkDispatcher2.openDeepLink(
                context,
                Uri.parse(FreeDataManager.getSdkSessionId()),
                true
            )
        })
    }

    companion object Factory {
        private const val freeDataOrderClickedKey = "video_free_data_order_clicked"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(context: Context, parent: ViewGroup?, attachToParent: Boolean = parent != null): MobileDataAlert {
            return PatchProxy.proxy(arrayOf<Any?>(context, parent, attachToParent), this, changeQuickRedirect, false, 21321).takeIf { it.isSupported }?.result as? MobileDataAlert ?: run {
                val freeDataEnabled = BcySettings.get(CommonBizSettings::class.java).freeDataEnabled()
                // A settings value of 0 selects the old layout. Any other value uses the free-data
                // layout if FreeDataManager reports free data active, and the plain mobile-data
                // layout if not.
                val layout = when (freeDataEnabled) {
                    0 -> R.layout.video_layout_alert_mobile_data_old
                    else -> if (FreeDataManager.isFreeDataActive()) R.layout.video_layout_alert_mobile_free_data else R.layout.video_layout_alert_mobile_data
                }
                val itemView = LayoutInflater.from(context).inflate(layout, parent, false)
                if (attachToParent && parent != null) {
                    parent.addView(itemView)
                }
                MobileDataAlert(context, itemView)
            }
        }

        private fun readFreeDataOrderClicked(): Boolean {
            return PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21325).takeIf { it.isSupported }?.result as? Boolean ?: run {
                // Read once per alert in init; after saveFreeDataOrderClicked stores true, later
                // alerts hide the order link.
                KV.defaultKV().getBool(freeDataOrderClickedKey)
            }
        }

        private fun saveFreeDataOrderClicked() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21322).isSupported) {
                return
            }
            KV.defaultKV().put(freeDataOrderClickedKey, true)
        }
    }
}
