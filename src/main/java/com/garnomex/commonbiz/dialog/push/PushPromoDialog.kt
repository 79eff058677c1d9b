/*
 * A centered, full-width dialog asks the user to turn on notifications, and its positive button
 * opens this app's system details page. Callers bind promo data and a listener, then call show
 * with an optional tracking handler. show logs push_permission_show, keeps the handler for later
 * click events and calls onShown. onCreate fills the texts from the bound data, so binding must
 * happen before the dialog is first created. The positive and negative buttons log
 * push_permission_click with app_pop_click set to 1 or 0; a cancel, such as a back press, only
 * reports onNegativeClick and logs nothing.
 */
package com.garnomex.commonbiz.dialog.push

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 推送推广弹窗
 * 用于引导用户开启推送权限
 */
class PushPromoDialog(context: Context) : Dialog(context, R.style.PcHeadDialog),
    View.OnClickListener, PushDialogView {

    companion object {
        @JvmField
        var redirect: ChangeQuickRedirect? = null
    }

    private lateinit var tvPushPromoPositive: TextView
    private lateinit var tvPushPromoNegative: TextView
    private lateinit var tvPromoTitle: TextView
    private lateinit var tvPromoContent: TextView

    var promoData: PushPromoData? = null
    private var listener: PushDialogListener? = null

    private var trackHandler: ITrackHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, redirect, false, 18331).isSupported) return
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_push_promo)
        tvPushPromoPositive = findViewById(R.id.push_promo_positive)
        tvPushPromoPositive.setOnClickListener(this)
        tvPushPromoNegative = findViewById(R.id.push_promo_negative)
        tvPushPromoNegative.setOnClickListener(this)
        tvPromoTitle = findViewById(R.id.push_promo_title)
        tvPromoContent = findViewById(R.id.push_promo_content)

        // A null text in promoData leaves the layout's own text in place.
        promoData?.title?.let {
            tvPromoTitle.text = it
        }
        promoData?.content?.let {
            tvPromoContent.text = it
        }
        promoData?.positiveText?.let {
            tvPushPromoPositive.text = it
        }
        promoData?.negativeText?.let {
            tvPushPromoNegative.text = it
        }
    }

    override fun onStart() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18333).isSupported) return
        super.onStart()

        val dialogWindow = window
        if (dialogWindow != null) {
            val params = dialogWindow.attributes

            params.gravity = Gravity.CENTER
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            // The window fills the screen width, and this 12 dp side padding on the decor view
            // keeps a margin at each edge.
            var px: Int =
                UIUtils.dip2px(12, dialogWindow.context)
            dialogWindow.decorView.setPadding(px, 0, px, 0)
            dialogWindow.attributes = params
        }

        // In Android, dismiss from the buttons does not fire the cancel listener, so the negative
        // button never reports onNegativeClick twice; only cancels such as a back press reach
        // handleCancel.
        setOnCancelListener { handleCancel(it) }
    }

    private fun handleCancel(it: DialogInterface) {
        if (PatchProxy.proxy(arrayOf<Any>(this, it), null, redirect, true, 18332).isSupported) return
        listener?.onNegativeClick()
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf<View?>(v), this, redirect, false, 18334).isSupported) return
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.push_promo_positive -> {
                listener?.onPositiveClick()
                // The listener is told first; openAppSettings then logs the click, starts settings
                // and dismisses the dialog.
                openAppSettings()
            }

            R.id.push_promo_negative -> {
                // With a tracking handler the event goes through it, otherwise through the global
                // logger; show and openAppSettings follow the same rule.
                trackHandler?.let {
                    EventLogger.log(
                        it,
                        Event.create("push_permission_click")
                            .addParams("pop_type", promoData?.popType)
                            .addParams("app_pop_click", "0")
                    )
                }?:run {
                    EventLogger.log(
                        Event.create("push_permission_click")
                            .addParams("pop_type", promoData?.popType)
                            .addParams("app_pop_click", "0")
                    )
                }
                listener?.onNegativeClick()
                dismiss()
            }
        }
    }

    override fun setListener(listener: PushDialogListener?) {
        this.listener = listener
    }

    override fun bindPromoData(promoData: PushPromoData?) {
        this.promoData = promoData
    }

    override fun show(trackHandler: ITrackHandler?) {
        if (PatchProxy.proxy(arrayOf<ITrackHandler?>(trackHandler), this, redirect, false, 18336).isSupported) return
        trackHandler?.let {
            EventLogger.log(
                it,
                Event.create("push_permission_show")
                    .addParams("pop_type", promoData?.popType)
            )
        }?: run {
            EventLogger.log(
                Event.create("push_permission_show")
                    .addParams("pop_type", promoData?.popType)
            )
        }
        // Later click events use this stored handler, so a new show call replaces it.
        this.trackHandler = trackHandler
        safeShow()
        // onShown runs after safeShow returns; ShowOncePushStrategy relies on it to block a second
        // dialog.
        listener?.onShown()
    }

    /** 打开系统设置页面 */
    private fun openAppSettings() {
        if (PatchProxy.proxy(emptyArray(), this, redirect, false, 18335).isSupported) return
        trackHandler?.let {
            EventLogger.log(
                it,
                Event.create("push_permission_click")
                    .addParams("pop_type", promoData?.popType)
                    .addParams("app_pop_click", "1")
            )
        }?: run {
            EventLogger.log(
                Event.create("push_permission_click")
                    .addParams("pop_type", promoData?.popType)
                    .addParams("app_pop_click", "1")
            )
        }
        // 创建意图启动应用详情页
        val intent = Intent().apply {
            action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The package URI makes the settings screen open on this app's own details page.
            data = Uri.fromParts("package", App.context().packageName, null)
        }
        context.startActivity(intent)

        // 关闭弹窗
        dismiss()
    }

}
