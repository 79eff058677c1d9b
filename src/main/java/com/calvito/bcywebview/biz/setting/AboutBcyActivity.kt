/*
 * Shows the About screen: the version name, links to the agreement and privacy pages, and an
 * update row that appears only when UpdateRedDotChecker reports an available update. onCreate
 * wires every tappable view to the activity, and onClick dispatches on the view id. Tapping the
 * update row marks the version as notified, refreshes the red dot from UpdateNotifier, then starts
 * an update check whose dialog events are logged through updateListener. Repeated taps on the
 * version info are counted in clickCount until the debug info is revealed and made copyable. Every
 * method and callback first offers itself to PatchProxy and returns early when a patch takes the
 * call.
 */
package com.calvito.bcywebview.biz.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calvito.bcywebview.base.web.UrlRouter
import com.calvito.bcywebview.biz.debug.DebugInfoHelper
import com.garnomex.biz.web.activity.WebActivity
import com.garnomex.biz.base.R
import com.garnomex.design.toast.MyToast
import com.garnomex.commonbiz.updater.UpdateRedDotChecker
import com.garnomex.commonbiz.updater.UpdateCallbackAdapter
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AboutBcyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Red dot whose visibility is recomputed by refreshUpdateDot.
     */
    private var aboutBcyDot: View? = null
    private var versionInfoView: TextView? = null
    /**
     * Assigned in onCreate before any click can reach checkForUpdate, which relies on it being
     * set.
     */
    private lateinit var bcyUpdater: UpdateRedDotChecker
    /**
     * Taps on the version info since the last reveal; it lives on the instance, so a recreated
     * activity starts again at 0.
     */
    private var clickCount: Int = 0

    /**
     * Callbacks for the update dialog; each one logs is_auto as 0 because this listener is
     * attached only by checkForUpdate, which runs only from a tap on the update row.
     */
    private val updateListener = object : UpdateCallbackAdapter() {
        override fun onDialogShown() {
            if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4300,
                    arrayOf<Class<*>>(), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4300,
                    arrayOf<Class<*>>(), Void.TYPE)
                return
            }
            super.onDialogShown()
            EventLogger.log(Event.create("version_update_notice").addParams("is_auto", "0"))
        }

        override fun onConfirm() {
            if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4301,
                    arrayOf<Class<*>>(), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4301,
                    arrayOf<Class<*>>(), Void.TYPE)
                return
            }
            super.onConfirm()
            // Confirm sends is_update 0 and onCancel below sends 1; keep the two in step if either
            // changes.
            EventLogger.log(Event.create("version_update_notice_click").addParams("is_update", "0").addParams("is_auto", "0"))
        }

        override fun onCancel() {
            if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4302,
                    arrayOf<Class<*>>(), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4302,
                    arrayOf<Class<*>>(), Void.TYPE)
                return
            }
            super.onCancel()
            EventLogger.log(Event.create("version_update_notice_click").addParams("is_update", "1").addParams("is_auto", "0"))
        }

        override fun onDismiss() {
            if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4303,
                    arrayOf<Class<*>>(), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4303,
                    arrayOf<Class<*>>(), Void.TYPE)
                return
            }
            super.onDismiss()
            // Dismissal shows the no-update toast, naming the activity explicitly because this
            // runs inside the anonymous adapter.
            MyToast.show(this@AboutBcyActivity, getString(R.string.update_no_update))
        }
    }

    companion object IntentFactory {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun createIntent(context: Context): Intent {
            if (PatchProxy.isSupport(arrayOf<Any>(context), this, changeQuickRedirect, false, 4298,
                    arrayOf<Class<*>>(Context::class.java), Intent::class.java)) {
                return PatchProxy.accessDispatch(arrayOf<Any>(context), this, changeQuickRedirect, false, 4298,
                    arrayOf<Class<*>>(Context::class.java), Intent::class.java) as Intent
            }
            return Intent(context, AboutBcyActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any? is needed because savedInstanceState is null on a fresh launch.
        if (PatchProxy.isSupport(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 4290,
                arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 4290,
                arrayOf<Class<*>>(Bundle::class.java), Void.TYPE)
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_bcy)
        findViewById<TextView>(R.id.title).setText(R.string.about_bcy)
        findViewById<View>(R.id.back).setOnClickListener(this)
        aboutBcyDot = findViewById<View>(R.id.about_bcy_dot)
        findViewById<FrameLayout>(R.id.rl_agreement).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.rl_privacy).setOnClickListener(this)
        bcyUpdater = UpdateRedDotChecker.create(this)
        // The row's visibility and listener are decided only here, so onClick can receive
        // update_version only if the row was shown when the screen was created.
        if (bcyUpdater.dialogStrategy.state.isUpdateAvailable) {
            findViewById<RelativeLayout>(R.id.update_version).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.update_version).setOnClickListener(this)
        } else {
            findViewById<RelativeLayout>(R.id.update_version).visibility = View.GONE
            // Clearing the listener keeps a hidden row from starting a check.
            findViewById<RelativeLayout>(R.id.update_version).setOnClickListener(null)
        }

        versionInfoView = findViewById<View>(R.id.version_info) as TextView
        versionInfoView?.setOnClickListener(this)
        (findViewById<TextView>(R.id.version_name)).setText(getString(R.string.version, App.getBDVersionName()))
        // Runs last so the dot matches the UpdateNotifier state as soon as the screen opens.
        refreshUpdateDot()
    }

    override fun onClick(v: View) {
        if (PatchProxy.isSupport(arrayOf<Any>(v), this, changeQuickRedirect, false, 4291,
                arrayOf<Class<*>>(View::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(v), this, changeQuickRedirect, false, 4291,
                arrayOf<Class<*>>(View::class.java), Void.TYPE)
            return
        }
        // Taps on ids not listed here fall through with no effect.
        when (v.getId()) {
            R.id.rl_agreement -> {
                WebActivity.start(this, getString(R.string.agreement_url), null)
            }
            R.id.rl_privacy -> {
                UrlRouter.openInWebView(this,getString(R.string.privacy_url))
            }
            R.id.update_version -> {
                // Marking comes first so that refreshUpdateDot reads the updated state and can
                // hide the dot before the dialog appears.
                UpdateNotifier.NotifiedVersion.markVersionNotified()
                refreshUpdateDot()
                checkForUpdate()
            }
            R.id.back -> finish()
            // Any Throwable from building, showing or wiring the debug info is dropped, and the
            // view stays as it was.
            R.id.version_info -> try {
                revealDebugInfo()
            } catch (t: Throwable) {
            }
        }
    }

    // Every fifth tap on the version info shows the debug info, which can be copied by a long press
    private fun revealDebugInfo() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4292,
                arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4292,
                arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Trace: taps one to four move the count from 0 up to 4; tap five sees 4, resets it to 0
        // and reveals, so each later reveal again takes five taps.
        if (clickCount == 4) {
            clickCount = 0
            val s = DebugInfoHelper.getDebugInfo()
            versionInfoView?.text = "长按复制\n$s"
            // Each reveal replaces the previous listener, and the new one captures s, so a long
            // press copies the text from that reveal rather than fetching fresh info.
            versionInfoView?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    if (PatchProxy.isSupport(arrayOf<Any?>(v), this, changeQuickRedirect, false, 4299,
                            arrayOf<Class<*>>(View::class.java), java.lang.Boolean.TYPE)) {
                        return PatchProxy.accessDispatch(arrayOf<Any?>(v), this, changeQuickRedirect, false, 4299,
                            arrayOf<Class<*>>(View::class.java), java.lang.Boolean.TYPE) as Boolean
                    }
                    // Copies using the application context rather than the activity.
                    DebugInfoHelper.copyToClipboard(App.context(), s)
                    return true
                }
            })
        } else {
            clickCount++
        }
    }

    private fun checkForUpdate() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4293,
                arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4293,
                arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Attaches updateListener before the check, so the dialog's shown, confirm, cancel and
        // dismiss events reach the handlers above.
        bcyUpdater.withCallback(updateListener).checkUpdate(true)
    }

    private fun refreshUpdateDot() {
        if (PatchProxy.isSupport(arrayOf<Any>(), this, changeQuickRedirect, false, 4294,
                arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf<Any>(), this, changeQuickRedirect, false, 4294,
                arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // The dot shows only while UpdateNotifier reports a version that has not yet been marked
        // as notified.
        aboutBcyDot?.visibility = if (UpdateNotifier.NotifiedVersion.hasNewUnnotifiedVersion()) View.VISIBLE else View.GONE
    }
}
