/*
 * Builds the push SDK's base configuration from the app's identity, a channel read from a bundled
 * properties asset, and version numbers taken from the installed package. It also supplies the
 * lifecycle adapters, the guest-mode check and a click listener that turns a push's open URL into
 * a route. Package info is fetched through a hook that may hand back an intercepted value instead
 * of calling the system. A failed version lookup is only logged, so the builder is still returned
 * with the version fields unset.
 */
package com.bytedance.push

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.cmc.CMC
import com.garnomex.biz.push.route.PushRouter
import com.bytedance.helios.statichook.hook.HookBuilder
import com.bytedance.helios.statichook.hook.HookExtraInfo
import com.bytedance.push.config.AbsBDPushConfiguration
import com.bytedance.push.config.BDPushBaseConfiguration
import com.bytedance.push.frontier.service.IFrontierService
import com.bytedance.push.interfaze.OnPushClickListener
import com.bytedance.services.apm.api.ApmLogger
import com.ss.android.message.PushLifeAdapter
import com.ss.android.newmedia.redbadge.RedBadgePushLifeAdapter
import java.util.Properties

class BDPushConfiguration(application: Application) : AbsBDPushConfiguration(application) {

    override fun getBDPushBaseConfiguration(): BDPushBaseConfiguration {
        val builder = PushAppInfo()
        builder.setAid(1250)
        builder.setAppName("calvito")

        val p = Properties()
        // An IOException from opening or loading the asset is not caught here and leaves this
        // method; `use` closes the stream once loading ends.
        application.assets.open("ss.properties").use { ins ->
            p.load(ins)
        }
        val channel: Any? = p.get("meta_umeng_channel")

        // Both a missing key and a value that is not a String fall back to "empty".
        builder.setChannel(channel as? String ?: "empty")

        val pm = application.packageManager
        try {
            val pi = getPackageInfoHooked(pm, application.packageName, 0)
            // 只取 versionCode 的低五位
            val code = pi.versionCode % 100000
            builder.setVersionName(pi.versionName)
            // Worked example: versionCode 1234567 keeps 34567 as the update version code, and
            // dropping its last two digits gives 345 as the version code.
            builder.setVersionCode(code / 100)
            builder.setUpdateVersionCode(code)
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException is caught; the channel and app name set earlier still go
            // into the returned configuration.
            ApmLogger.log("pushSDK set version error: ${e.message}")
        }
        return BDPushBaseConfiguration(builder, "https://api.app.example", false)
    }

    override fun getPushLifeAdapters(): List<PushLifeAdapter> {
        return listOf(RedBadgePushLifeAdapter())
    }

    /**
     * Guest mode holds only when the user service reports app mode 2; any other mode counts as not
     * guest.
     */
    override fun isGuestMode(): Boolean = CMC.getService(IUserService::class.java).getAppMode() == 2

    // 先交给 Helios 钩子处理，未被拦截时再调用系统的 getPackageInfo
    private fun getPackageInfoHooked(manager: PackageManager, packageName: String, flags: Int): PackageInfo {
        val hook = HookBuilder().preInvoke(
            101312, "android/content/pm/PackageManager",
            "getPackageInfo", manager, arrayOf(packageName, flags), "android.content.pm.PackageInfo",
            HookExtraInfo(false, "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;"))
        // When the hook intercepts, its return value is used in place of the system call and cast
        // to PackageInfo.
        return if (hook.isIntercepted()) hook.getReturnValue() as PackageInfo
        else manager.getPackageInfo(packageName, flags)
    }

    /**
     * 提供默认 PushClickListener
     */
    override fun getOnPushClickListener(): OnPushClickListener {
        return OnPushClickListener { context, _, request ->
            var oUrl = request.open_url
            if (oUrl.contains("snssdk1250://")) {
                oUrl = oUrl.replace("snssdk1250://", "")
            }
            if (oUrl.contains("?")){
                // Only the part before the first '?' is kept, so "detail?id=7" is routed as
                // "detail".
                oUrl = oUrl.substring(0, oUrl.indexOf("?"))
            }
            // Image types outside 0 to 2 map to an empty string.
            val icon = when(request.imageType) {
                0 -> "none"
                1 -> "small"
                2 -> "big"
                else -> ""
            }
            PushRouter.routePush(context,oUrl,request.rid64.toString(),icon,request)
            // The listener returns null after handing the push to the router.
            null
        }
    }

    /**
     * No frontier service is supplied to the SDK.
     */
    override fun getFrontierService(): IFrontierService? {
        return null
    }
}
