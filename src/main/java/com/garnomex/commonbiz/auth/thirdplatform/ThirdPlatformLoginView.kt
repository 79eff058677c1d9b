/*
 * Shows a set of third-party login icons and starts the auth screen for the tapped one.
 * Construction reads an optional icon size attribute and picks the platform list, then adds one
 * ImageView per platform. The list is the defaults, or the sign-in settings order when those list
 * exactly four entries. setPlatforms repeats the choice and rebuilds the icons. A tap passes the
 * optional block check, then the enabled check from the same settings, before showing the wait
 * dialog, logging the click and starting AuthActivity for a result. Only dismissWaitDialog hides
 * that dialog here.
 */
package com.garnomex.commonbiz.auth.thirdplatform

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.garnomex.commonbiz.auth.R
import com.garnomex.commonbiz.auth.monitor.LoginMonitor
import com.garnomex.commonbiz.auth.settings.ThirdPartyEntry
import com.garnomex.commonbiz.auth.settings.ThirdPartyManager
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.dialog.WaitDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.DialogUtils
import com.garnomex.lib.base.utils.UIUtils
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow

/**
 * Also a link in the tracking chain: the next handler is only stored and returned, and
 * handleTrackEvent does nothing with events.
 */
open class ThirdPlatformLoginView : LinearLayout, ITrackHandler {

    private var nextTrackHandler: ITrackHandler? = null
    /**
     * Icon width and height in dp, converted to pixels when each icon is built.
     */
    private var iconSize: Int = DEFAULT_ICON_SIZE
    private val platforms = arrayListOf<AuthPlatform>(
        AuthPlatform.PLAT_DOUYIN,
        AuthPlatform.PLAT_WECHAT,
        AuthPlatform.PLAT_QQ,
        AuthPlatform.PLAT_WEIBO
    ) // 当前支持的第三方登录平台
    /**
     * Read once when the view is created and may be null, so later settings changes do not reach
     * this view.
     */
    private val loginSettings = ThirdPartyManager.getInstance().getEntriesOf("sign")//登录渠道配置
    /**
     * Only an Activity context gets a wait dialog, and icons are only added in that case too.
     */
    private val waitDialog: WaitDialog? = if (context is Activity) {
        WaitDialog(context, com.garnomex.commonbiz.auth.R.style.Dialog)
    } else null

    //各个平台默认尺寸44dp,间距35dp

    var shouldBlockLogin: (() -> Boolean)? = null
    var blockLoginHintText: String = ""
        set(value) {
            field = value
        }

    constructor(context: Context) : super(context) {
        initFromAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initFromAttributes(attrs)
    }

    //设置登录平台并重新添加图标
    fun setPlatforms(list: List<AuthPlatform>) {
        // Old icons are removed before the new list is drawn, so repeated calls do not stack
        // icons.
        initPlatform(list)
        removeAllViews()
        addPlatformViews()
    }

    fun dismissWaitDialog() {
        waitDialog.safeDismiss()
    }

    override fun setNextHandler(handler: ITrackHandler?) {
        nextTrackHandler = handler
    }

    override fun getNextHandler(): ITrackHandler? = nextTrackHandler

    override fun handleTrackEvent(event: Event) {
    }

    private fun initFromAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ThirdPlatformLoginView)
            iconSize = a.getInt(R.styleable.ThirdPlatformLoginView_icon_size, DEFAULT_ICON_SIZE)
            a.recycle()
        }

        // Property initializers run before any constructor body, so platforms and loginSettings
        // are already set here.
        initPlatform()
        addPlatformViews()
    }

    private fun initPlatform(newPlatforms: List<AuthPlatform>? = null) {
        // An explicit list is taken as given. Settings only copy isSkipBindMobile onto platforms
        // whose name matches an entry type, and the rest keep their current flag.
        if (newPlatforms != null) {
            platforms.clear()
            platforms.addAll(newPlatforms)

            for (platform in platforms) {
                val setting = loginSettings?.firstOrNull { TextUtils.equals(it.type, platform.name) } ?: continue
                platform.isSkipBindMobile = setting.isSkipBindMobile
            }
        } else if (loginSettings != null && loginSettings.size == PLATFORM_COUNT) {
            platforms.clear()
            for (entry in loginSettings) {
                val platform = AuthPlatform.getAuthPlatform(entry.type) ?: continue
                platform.isSkipBindMobile = entry.isSkipBindMobile
                platforms.add(platform)
            }
        }
    }

    private fun addPlatformViews() {
        // Clicks need startActivityForResult, so a non-Activity context gets no icons at all.
        val activity = context as? Activity ?: return

        platforms.forEachIndexed { index, platform ->
            val iconView = ImageView(context)
            val params = LayoutParams(
                UIUtils.dip2px(this@ThirdPlatformLoginView.iconSize, context),
                UIUtils.dip2px(this@ThirdPlatformLoginView.iconSize, context)
            )

            // Spacing goes only between icons: four icons get three 35dp gaps.
            if (index > 0) {
                params.leftMargin = UIUtils.dip2px(ICON_SPACING, context)
            }

            iconView.layoutParams = params
            iconView.setImageResource(platform.imageRes)

            val platformId = platform.platformId
            iconView.setOnClickListener {
                // A block check returning true swallows the tap, and the toast appears only for a
                // non-empty hint. Null or false lets the tap through.
                if (shouldBlockLogin?.invoke() == true) {
                    if (blockLoginHintText.isNotEmpty()) {
                        MyToast.show(blockLoginHintText)
                    }
                    return@setOnClickListener
                }
                // For a disabled platform, a dialog explains and the failure is reported, and no
                // auth screen is started.
                if (!isPlatformEnabled(platform)) {
                    showUnavailableDialog(activity, platform)
                    LoginMonitor.reportLoginFailByCode(
                        1, platformId,
                        "第三方登录平台不可用", 200000000
                    )
                } else {
                    // The dialog stays up after the auth screen starts.
                    waitDialog?.safeShow()
                    val event = Event.create("login_click")
                    event.addParams(
                        "channel",
                        AuthPlatformMapper.getPlatformName(platformId)
                    )
                    EventLogger.log(this@ThirdPlatformLoginView, event)
                    val intent = AuthActivity.createIntent(
                        context,
                        AuthPlatformMapper.getPlatformById(platformId)
                    )
                    // The platform id is the request code, so the host activity's onActivityResult
                    // receives it back.
                    activity.startActivityForResult(intent, platformId)
                }
            }

            addView(iconView)
        }
    }

    private fun showUnavailableDialog(activity: Activity, platform: AuthPlatform) {
        val setting = findLoginSetting(platform.name)
        // Default text is used when no setting matches or its textAlert is null or empty, so the
        // !! below only sees a non-empty value.
        val text = if (TextUtils.isEmpty(setting?.textAlert)) {
            activity.getString(R.string.auth_unenable_login_3rd_default)
        } else {
            setting?.textAlert!!
        }
        val builder = ConfirmDialog.Builder(activity)
        builder.setDescString(text)
        builder.setActionString(activity.getString(R.string.auth_i_know))
        DialogUtils.safeShow(builder.create())
    }

    /**
     * Scans every entry, so with duplicate types the last match wins, whereas initPlatform takes
     * the first.
     */
    private fun findLoginSetting(type: String): ThirdPartyEntry? {
        var data: ThirdPartyEntry? = null
        loginSettings?.forEach {
            if (it.type == type) {
                data = it
            }
        }
        return data
    }

    private fun isPlatformEnabled(platform: AuthPlatform): Boolean {
        // Empty or null settings enable every platform. Otherwise the first entry whose type
        // equals the platform name decides, and a platform missing from the settings stays
        // enabled. For example, one disabled entry blocks only the platform it names.
        if (loginSettings != null && loginSettings.isEmpty()) {
            return true
        }
        loginSettings?.forEach {
            if (it.type == platform.name) {
                return it.isEnabled
            }
        }
        return true
    }

    companion object {
        /**
         * initPlatform uses the sign-in settings only when they list exactly this many entries.
         */
        const val PLATFORM_COUNT = 4
        /**
         * Icon size and spacing are both in dp.
         */
        const val DEFAULT_ICON_SIZE = 44
        const val ICON_SPACING = 35
    }

}
