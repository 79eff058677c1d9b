/*
 * Shows an about screen with the app version, a red dot and an update row for pending updates, and
 * rows that open agreement, privacy, permission, license and open-source pages in a web view.
 * onCreate binds every view and listener and reads three configurable page URLs once through
 * loadSettingUrls. onClick then routes each tap by view id. A tap on the update row marks the
 * version as notified, hides the dot and runs checkUpdate, whose result either opens the update
 * dialog with UpdateCallback2 or makes that callback toast that no update exists. Each method
 * first asks PatchProxy.proxy and returns early, skipping its body, when the proxy reports the
 * call as supported.
 */
package com.garnomex.biz.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.calvito.bcywebview.base.web.UrlRouter
import com.calvito.bcywebview.biz.debug.DebugInfoHelper
import com.calvito.bcywebview.biz.setting.UpdateNotifier
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.GlobalSettings
import com.garnomex.commonbiz.updater.UpdateCallbackAdapter
import com.garnomex.commonbiz.updater.UpdateRedDotChecker
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AboutBcyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Counts taps on the version text since the last debug reveal; onVersionInfoClick resets it to
     * 0 when it reveals the info.
     */
    private var clickCount = 0
    private var aboutBcyDot: View? = null
    private var versionInfoView: TextView? = null
    /**
     * These three URLs are replaced in loadSettingUrls during onCreate, before any click can be
     * dispatched, and afterwards each holds either a configured value or its DEFAULT_* constant.
     */
    private var permissionUrl: String = ""
    private var businessLicenseUrl: String = ""
    private var licenseUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 16041).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_bcy)
        (findViewById<View>(R.id.title) as TextView).setText(R.string.about_bcy)
        findViewById<View>(R.id.back).setOnClickListener(this)
        aboutBcyDot = findViewById(R.id.about_bcy_dot)
        rlAgreement = findViewById(R.id.rl_agreement)
        rlAgreement.setOnClickListener(this)
        rlPrivacy = findViewById(R.id.rl_privacy)
        rlPrivacy.setOnClickListener(this)
        // Must be assigned before the dialogStrategy check below and before any checkUpdate call,
        // since the field is lateinit.
        bcyUpdater = UpdateRedDotChecker.create(this)
        rlUpdateVersion = findViewById(R.id.update_version)
        // The update row is shown and clickable only when the checker's state reports an available
        // update; otherwise it is hidden and its listener cleared, so onClick never receives
        // R.id.update_version.
        if (bcyUpdater.dialogStrategy.state.isUpdateAvailable) {
            rlUpdateVersion.visibility = View.VISIBLE
            rlUpdateVersion.setOnClickListener(this)
        } else {
            rlUpdateVersion.visibility = View.GONE
            rlUpdateVersion.setOnClickListener(null)
        }
        versionInfoView = findViewById<View>(R.id.version_info) as TextView
        versionInfoView?.setOnClickListener(this)
        findViewById<View>(R.id.rl_permission).setOnClickListener(this)
        findViewById<View>(R.id.business_license_layout).setOnClickListener(this)
        findViewById<View>(R.id.license_layout).setOnClickListener(this)
        val versionTv = findViewById<View>(R.id.version_name) as TextView
        // The version string resource takes the build's version name as its format argument.
        versionTv.text = getString(R.string.version, App.getBDVersionName())
        // Sets the red dot from the notified-version state as the screen opens; it is refreshed
        // again after a tap on the update row.
        refreshDotVisibility()
        // This row uses its own lambda, so onClick has no branch for it.
        findViewById<View>(R.id.recommend_switch_layout).setOnClickListener {
            PersonalizedRecommendActivity.launch(this)
        }
        // Read once here, so the permission, business-license and license URLs stay fixed for this
        // activity instance; later changes to GlobalSettings are not picked up until the activity
        // is recreated.
        loadSettingUrls()
        openSourceContainer = findViewById(R.id.rl_open_source)
        openSourceContainer.setOnClickListener {
            CMC.getService(IWebService::class.java).startWebView(
                this,
                getString(R.string.user_open_source_statement_url)
            )
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onCreate", false)
    }

    /**
     * Resolves each URL in two steps: the elvis operator replaces a null setting with its default,
     * and the TextUtils.isEmpty check replaces an empty one, so null and empty settings both end
     * up as the matching DEFAULT_* constant.
     */
    private fun loadSettingUrls() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16053).isSupported) {
            return
        }
        permissionUrl =
            BcySettings.get(GlobalSettings::class.java).permissionUrl ?: AboutBcyActivity.DEFAULT_PERMISSION_URL
        if (TextUtils.isEmpty(permissionUrl)) {
            permissionUrl = AboutBcyActivity.DEFAULT_PERMISSION_URL
        }

        businessLicenseUrl =
            BcySettings.get(GlobalSettings::class.java).businessLicenseUrl ?: AboutBcyActivity.DEFAULT_BUSINESS_LICENSE_URL
        if (TextUtils.isEmpty(businessLicenseUrl)) {
            businessLicenseUrl = AboutBcyActivity.DEFAULT_BUSINESS_LICENSE_URL
        }

        licenseUrl =
            BcySettings.get(GlobalSettings::class.java).licenseUrl ?: AboutBcyActivity.DEFAULT_LICENSE_URL
        if (TextUtils.isEmpty(licenseUrl)) {
            licenseUrl = AboutBcyActivity.DEFAULT_LICENSE_URL
        }
    }

    /**
     * Handles clicks for every view registered with this in onCreate; rows given their own lambdas
     * never reach here, and unmatched ids fall into the empty else branch.
     */
    override fun onClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 16043).isSupported) {
            return
        }
        when (v.id) {
            R.id.back -> finish()

            R.id.rl_agreement -> CMC.getService(IWebService::class.java).startWebView(
                this,
                getString(R.string.agreement_url)
            )

            R.id.version_info -> try {
                onVersionInfoClick()
            } catch (ex: Throwable) {
                // failures while showing the debug info are ignored
            }

            // Marking the version notified first lets refreshDotVisibility hide the red dot before
            // the update check starts.
            R.id.update_version -> {
                UpdateNotifier.NotifiedVersion.markVersionNotified()
                refreshDotVisibility()
                checkUpdate()
            }

            R.id.rl_privacy -> {
                // Unlike the other pages, this URL is read from settings at click time, and only a
                // null value falls back to the literal.
                val privacyPolicyUrl = BcySettings.get(GlobalSettings::class.java).privacyPolicyUrl
                    ?: "https://pages.example/page/privacy"
                UrlRouter.openInWebView(this, privacyPolicyUrl)
            }

            R.id.rl_permission -> UrlRouter.openInWebView(this, permissionUrl)

            R.id.business_license_layout -> UrlRouter.openInWebView(this, businessLicenseUrl)

            R.id.license_layout -> UrlRouter.openInWebView(this, licenseUrl)

            else -> {}
        }
    }

    /**
     * Hidden debug reveal: with clickCount starting at 0, taps one to four raise it to 4, and the
     * fifth tap finds 4, resets it to 0 and replaces the version text with the debug info; the
     * tenth tap repeats this.
     */
    private fun onVersionInfoClick() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16044).isSupported) {
            return
        }
        if (clickCount == 4) {
            clickCount = 0
            val info = DebugInfoHelper.getDebugInfo()
            versionInfoView?.text = "长按复制\n$info"
            // Each reveal installs a new long-click listener that copies the info captured at that
            // reveal, replacing any earlier listener.
            versionInfoView?.setOnLongClickListener {
                DebugInfoHelper.copyToClipboard(App.context(), info)
                return@setOnLongClickListener true
            }
        } else {
            clickCount++
        }
    }

    /**
     * These lateinit views and the checker are assigned in onCreate; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var bcyUpdater: UpdateRedDotChecker
    /**
     * Created with the activity itself at construction, so the callback can build its toast from
     * this activity's context and strings.
     */
    private val updateCallback = UpdateCallback2(this)
    private lateinit var rlUpdateVersion: View
    private lateinit var rlAgreement: View
    private lateinit var rlPrivacy: View
    private lateinit var openSourceContainer: View

    /**
     * Logs an analytics event when the update dialog is shown, cancelled or confirmed, each with
     * is_auto "0", and shows the no-update toast on dismiss; every override calls super before its
     * own step.
     */
    private class UpdateCallback2 internal constructor(activity: AboutBcyActivity) : UpdateCallbackAdapter() {

        private val activity: AboutBcyActivity = activity

        override fun onDialogShown() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16036).isSupported) {
                return
            }
            super.onDialogShown()
            EventLogger.log(Event.create("version_update_notice").addParams("is_auto", "0"))
        }

        override fun onCancel() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16037).isSupported) {
                return
            }
            super.onCancel()
            EventLogger.log(
                Event.create("version_update_notice_click").addParams("is_update", "1").addParams("is_auto", "0")
            )
        }

        override fun onConfirm() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16038).isSupported) {
                return
            }
            super.onConfirm()
            EventLogger.log(
                Event.create("version_update_notice_click").addParams("is_update", "0").addParams("is_auto", "0")
            )
        }

        override fun onDismiss() {
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16039).isSupported) {
                return
            }
            super.onDismiss()
            // Also called directly by checkUpdate when no update is found, so this toast is the
            // only feedback in that case.
            MyToast.show(activity.contextOf(), activity.getString(R.string.update_no_update))
        }
    }

    private fun checkUpdate() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16051).isSupported) {
            return
        }
        // The Boolean result picks the path: true opens the update dialog wired to updateCallback,
        // and false goes straight to updateCallback.onDismiss. The lambda has its own proxy guard,
        // which receives the result as a byte, 1 for true and 0 for false.
        bcyUpdater.checkUpdateWithResult { result ->
            if (PatchProxy.proxy(
                    arrayOf<Any>((if (result) 1 else 0).toByte()),
                    this,
                    AboutBcyActivity.changeQuickRedirect,
                    false,
                    16035
                ).isSupported
            ) {
                return@checkUpdateWithResult
            }
            if (result) {
                UpdateRedDotChecker.showUpdateDialog(this, updateCallback)
            } else {
                updateCallback.onDismiss()
            }
        }
    }

    private fun refreshDotVisibility() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 16040).isSupported) {
            return
        }
        // The dot is shown only while UpdateNotifier reports a new version that has not been
        // marked notified.
        aboutBcyDot?.visibility = if (UpdateNotifier.NotifiedVersion.hasNewUnnotifiedVersion()) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                AboutBcyActivity.changeQuickRedirect,
                false,
                16050
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onResume", false)
    }

    override fun onStart() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                AboutBcyActivity.changeQuickRedirect,
                false,
                16042
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (hasFocus) 1 else 0).toByte()),
                this,
                AboutBcyActivity.changeQuickRedirect,
                false,
                16048
            ).isSupported
        ) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.AboutBcyActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Builds the explicit Intent for this activity; its companion holds a changeQuickRedirect
     * separate from the activity's own.
     */
    class Launcher {

        fun createIntent(context: Context): Intent {
            val result = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 16034)
            if (result.isSupported) {
                return result.result as Intent
            }
            return Intent(context, AboutBcyActivity::class.java)
        }

        companion object {

            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val DEFAULT_PERMISSION_URL: String =
            "https://pages.example/page/permission"
        const val DEFAULT_BUSINESS_LICENSE_URL: String =
            "https://pages.example/page/business-license"
        const val DEFAULT_LICENSE_URL: String =
            "https://pages.example/page/license"
        val launcher: Launcher = Launcher()

        /**
         * Static entry for Java callers; unless the proxy supplies an Intent, it delegates to the
         * shared launcher instance.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            val result = PatchProxy.proxy(
                arrayOf(context),
                null as Any?,
                changeQuickRedirect,
                true,
                16045
            )
            if (result.isSupported) {
                return result.result as Intent
            }
            return launcher.createIntent(context)
        }

        /**
         * Private extension used by UpdateCallback2.onDismiss: if the proxy supplies a Context,
         * that is returned, and otherwise the activity's context property is.
         */
        private fun AboutBcyActivity.contextOf(): Context {
            val result = PatchProxy.proxy(
                arrayOf<Any>(this),
                null,
                AboutBcyActivity.changeQuickRedirect,
                true,
                16047
            )
            if (result.isSupported) {
                return result.result as Context
            }
            return context
        }
    }
}
