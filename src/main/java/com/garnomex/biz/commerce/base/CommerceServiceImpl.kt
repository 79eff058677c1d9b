/*
 * Implements ICommerceService by handing each call on to ad, download, logging, activity-launch
 * and game-center helpers. Almost every method first passes its arguments and a fixed number to
 * PatchProxy.proxy, along with its class's changeQuickRedirect. When that call reports
 * isSupported, the method returns early, or returns the proxy's result. initCommerceAd installs a
 * video ad event listener that rewrites and rebroadcasts events, and registers a
 * WebAdConfigProvider that supplies user info, an event logger and a URL opener. bindDownloader
 * turns each download listener callback into a numeric type code and hands it to the caller's
 * RequestCallback2 through sendCallback.
 */
package com.garnomex.biz.commerce.base

import com.bytedance.gamecenter.sdk.GameSdkManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.text.TextUtils
import com.garnomex.biz.commerce.activity.CommerceReportActivity
import com.garnomex.biz.commerce.activity.CommerceVideoAdLandingActivity
import com.garnomex.biz.commerce.activity.CommerceWebDownloadLandingActivity
import com.garnomex.biz.commerce.activity.CommerceWebLandingActivity
import com.garnomex.biz.commerce.device.EventTracker
import com.garnomex.biz.commerce.gamecenter.data.GameCenterEnterRepository
import com.garnomex.biz.commerce.label.AdButtonLabels
import com.garnomex.biz.commerce.log.AdLogger
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.model.GameCenterEnterBean
import com.garnomex.commonbiz.service.commerce.ICommerceService
import com.garnomex.commonbiz.service.commerce.model.AdTrackInfo
import com.garnomex.commonbiz.service.commerce.params.RequestCallback2
import com.garnomex.commonbiz.service.commerce.params.RequestParams
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.CommerceSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.adwebview.h
import com.ss.android.adwebview.base.a.a_2
import com.ss.android.adwebview.base.a.c
import com.ss.android.common.b.b
import com.ss.android.download.api.e.e
import com.ss.android.download.api.h.f
import com.ss.android.downloadlib.k
import com.ss.android.socialbase.downloader.model.DownloadInfo
import com.ss.android.videoweb.sdk.AdEventListener
import com.ss.android.videoweb.sdk.VideoWebSdk
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class CommerceServiceImpl : ICommerceService {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun actionCommerceAd(context: Context, params: JSONObject, changeTag: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, params, changeTag), this, changeQuickRedirect, false, 4593).isSupported) {
            return
        }
        // A label object is built only for a non-empty changeTag, so the changeTag!! is never
        // reached with null. TextUtils.isEmpty returns true for both null and "", and either one
        // yields a null eventConfig.
        val eventConfig: com.ss.android.download.api.e.b? = if (!TextUtils.isEmpty(changeTag)) {
            AdButtonLabels().apply { adLabel = changeTag!! }
        } else null
        val builder = com.ss.android.downloadad.a.b.a_2.a_3().a(1)
        // The URL and id are read with optString and optLong. A missing key gives "" and 0L rather
        // than throwing.
        k.a(context).a(params.optString("download_url"), params.optLong("id"), 2, eventConfig, builder.a())
    }

    override fun bindDownloader(context: Context, params: JSONObject, listener: RequestCallback2?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, params, listener), this, changeQuickRedirect, false, 4604).isSupported) {
            return
        }
        // Each callback below sends a distinct type code through sendCallback: 2 and 1 for the
        // two-argument a and b, 5 and 3 for the one-argument a and b, 6 for c, and 0 for the
        // no-argument a. Callers tell the events apart only by these numbers.
        val downloadListener: e = object : e() {
            override fun a(downloadModel: com.ss.android.download.api.e.c, eventModel: com.ss.android.download.api.e.a_2?) {
                if (PatchProxy.proxy(arrayOf<Any?>(downloadModel, eventModel), this, changeQuickRedirect, false, 4582).isSupported) {
                    return
                }
            }

            override fun a(taskInfo: f?, status: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(taskInfo, status), this, changeQuickRedirect, false, 4578).isSupported) {
                    return
                }
                sendCallback(2, taskInfo, listener)
            }

            override fun a(taskInfo: f?) {
                if (PatchProxy.proxy(arrayOf<Any?>(taskInfo), this, changeQuickRedirect, false, 4579).isSupported) {
                    return
                }
                sendCallback(5, taskInfo, listener)
            }

            override fun b(taskInfo: f?, status: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(taskInfo, status), this, changeQuickRedirect, false, 4580).isSupported) {
                    return
                }
                sendCallback(1, taskInfo, listener)
            }

            override fun b(taskInfo: f?) {
                if (PatchProxy.proxy(arrayOf<Any?>(taskInfo), this, changeQuickRedirect, false, 4576).isSupported) {
                    return
                }
                sendCallback(3, taskInfo, listener)
            }

            override fun c(taskInfo: f?) {
                if (PatchProxy.proxy(arrayOf<Any?>(taskInfo), this, changeQuickRedirect, false, 4577).isSupported) {
                    return
                }
                sendCallback(6, taskInfo, listener)
            }

            override fun a() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4581).isSupported) {
                    return
                }
                // No task info exists here, so sendCallback fills in its defaults: group and item
                // id -1, position 0, no source, enabled false.
                sendCallback(0, null, listener)
            }

            override fun a(info: DownloadInfo?) {
            }
        }
        val deepLink = params.optString("deep_link")
        // The model is built from the same JSON keys that actionCommerceAd reads. Missing keys
        // become empty strings or 0.
        val model = com.ss.android.downloadad.a.b.c.a_2().b(params.optLong("id"))
                .e(params.optString("download_url"))
                .b(params.optString("log_extra"))
                .c(params.optString("pkg_name"))
                .d(params.optString("app_icon"))
                .a(com.ss.android.download.api.h.c(deepLink, "", ""))
                .a()
        // The second argument is the listener's hash code. Kotlin's nullable hashCode gives 0 for
        // a null listener, so every null-listener binding shares the value 0.
        k.a(context).a(context, listener.hashCode(), downloadListener, model)
    }

    override fun unbindDownloader(context: Context, url: String, token: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, url, token), this, changeQuickRedirect, false, 4599).isSupported) {
            return
        }
        // Receives the URL and a token. For a binding made in bindDownloader, that token was the
        // listener's hash code.
        k.a(context).a(url, token)
    }
    override fun initCommerceAd(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 4589).isSupported) {
            return
        }
        //视频广告
        initVideoWebAd()
        // Both ad setups run on every call. Each one replaces whatever listener or provider an
        // earlier call installed.
        initWebAd(context)
    }

    override fun initGameCenterSDK(context: Context) {
        // Passes the application context rather than the caller's, so the SDK is given a context
        // that lives as long as the app. Unlike its siblings, this method has no PatchProxy check.
        GameSdkManager.getInstance().init(context.applicationContext)
    }

    private fun initVideoWebAd() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 4591).isSupported) {
            return
        }
        // The listener is static on VideoWebSdk. Calling this again replaces the previous listener
        // instead of adding another one.
        VideoWebSdk.setAdEventListener(AdEventListener { context, tag, event, extraId, groupId, jsonObject ->
            if (PatchProxy.proxy(arrayOf<Any?>(context, tag, event, extraId, groupId, jsonObject), null, changeQuickRedirect, true, 4601).isSupported) {
                return@AdEventListener
            }
            var stringTag = tag
            // Only the logged tag is renamed. For example, tag "detail_landingpage" is logged as
            // "landing_ad", and any other tag passes through unchanged.
            if (tag == "detail_landingpage") {
                stringTag = "landing_ad"
            }
            // This mutates the caller's JSON in place before any branch runs. The "refer" key
            // therefore also appears in the object that b.b receives.
            jsonObject.put("refer", "video")
            when (event) {
                "play_break" -> {
                    val playDuration = jsonObject.optLong("duration")
                    // A paused play counts as a "play_valid" track carrying the duration watched
                    // so far. A missing "duration" gives 0.
                    EventBus.getDefault().post(AdTrackInfo(extraId, jsonObject.optString("log_extra"), playDuration, "play_valid"))
                }
                "play", "replay" -> {
                    // A replay is tracked exactly like a first play, with duration 0.
                    EventBus.getDefault().post(AdTrackInfo(extraId, jsonObject.optString("log_extra"), 0, "play"))
                }
                "play_over" -> {
                    val playDuration = jsonObject.optLong("duration")
                    EventBus.getDefault().post(AdTrackInfo(extraId, jsonObject.optString("log_extra"), playDuration, "play_valid"))
                    // "play_over" posts two AdTrackInfo events with the same duration. For
                    // example, duration 15000 yields "play_valid" with 15000, then "play_over"
                    // with 15000.
                    EventBus.getDefault().post(AdTrackInfo(extraId, jsonObject.optString("log_extra"), playDuration, "play_over"))
                }
            }
            jsonObject.put("is_ad_event", "1")
            // "detail_show" still receives the two puts above but is not forwarded to b.b. No
            // EventBus post is made for it either, because no branch matches it.
            if (event != "detail_show") {
                b.b(context, stringTag, event, extraId, groupId, jsonObject)
            }
        })

    }

    private fun initWebAd(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 4607).isSupported) {
            return
        }
        val settingsJson = BcySettings.get(CommerceSettings::class.java).getAdWebviewSettings()
        // Any exception during parsing, including malformed or null settings, falls back to an
        // empty JSONObject. Ad web setup then always proceeds.
        val jsonObject = try {
            JSONObject(settingsJson)
        } catch (e: Exception) {
            JSONObject()
        }
        h.a().a(WebAdConfigProvider(jsonObject, context))
    }

    override fun startCommerceReportActivity(context: Context, tlId: String, adId: Long?, logExtra: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, tlId, adId, logExtra), this, changeQuickRedirect, false, 4590).isSupported) {
            return
        }
        // Argument order differs from this method's own signature: logExtra is passed before adId.
        CommerceReportActivity.Launcher.start(context, tlId, logExtra, adId)
    }

    override fun startVideoLandingActivity(context: Context, rawData: String, creativeId: Long, logExtra: String, tlId: String, downloadUrl: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, rawData, creativeId, logExtra, tlId, downloadUrl), this, changeQuickRedirect, false, 4605).isSupported) {
            return
        }
        CommerceVideoAdLandingActivity.start(context, rawData, creativeId, logExtra, tlId, downloadUrl)
    }

    override fun startWebDownloadLandingActivity(context: Context, rawData: String, creativeId: Long, logExtra: String, tlId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, rawData, creativeId, logExtra, tlId), this, changeQuickRedirect, false, 4594).isSupported) {
            return
        }
        // tlId is passed by name, so any parameters the launcher declares between logExtra and
        // tlId keep their default values.
        CommerceWebDownloadLandingActivity.Launcher().launch(context, rawData, creativeId, logExtra, tlId = tlId)
    }

    override fun startWebLandingActivity(context: Context, rawData: String, creativeId: Long, logExtra: String, tlId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, rawData, creativeId, logExtra, tlId), this, changeQuickRedirect, false, 4595).isSupported) {
            return
        }
        CommerceWebLandingActivity.start(context, rawData, creativeId, logExtra, tlId = tlId)
    }

    override fun sendAdTrack(context: Context, trackLabel: String, trackUrlList: List<String>?, adId: Long?, logExtra: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, trackLabel, trackUrlList, adId, logExtra), this, changeQuickRedirect, false, 4596).isSupported) {
            return
        }
        // Passes the URL list through unchanged. It may be null.
        EventTracker.trackEvent(context, trackLabel, trackUrlList, adId, logExtra)
    }

    override fun sendAdLog(context: Context, eventName: String, labelName: String, value: Long?, logExtra: String?, extraJson: JSONObject?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, eventName, labelName, value, logExtra, extraJson), this, changeQuickRedirect, false, 4600).isSupported) {
            return
        }
        AdLogger.logAdEvent(context, eventName, labelName, value, logExtra, extraJson)
    }

    @Throws(JSONException::class)
    override fun sendAdLogV3(context: Context, eventName: String, labelName: String, value: Long?, logExtraStr: String?, extraJson: JSONObject?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, eventName, labelName, value, logExtraStr, extraJson), this, changeQuickRedirect, false, 4597).isSupported) {
            return
        }
        // Declared to throw JSONException so that Java callers see it as a checked exception.
        AdLogger.logAdEventV3(context, eventName, labelName, value, logExtraStr, extraJson)
    }

    override fun getGameCenterEnterData(enterType: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(enterType), this, changeQuickRedirect, false, 4608).isSupported) {
            return
        }
        // Requests fresh data for the given entry type. Results reach observers added through
        // registerGCEnterDataObserver.
        GameCenterEnterRepository.refresh(enterType)
    }

    override fun updateGameCenterEnterDataLocal(gameCenterEnterBean: GameCenterEnterBean) {
        if (PatchProxy.proxy(arrayOf<Any?>(gameCenterEnterBean), this, changeQuickRedirect, false, 4592).isSupported) {
            return
        }
        GameCenterEnterRepository.updateBean(gameCenterEnterBean)
    }

    override fun registerGCEnterDataObserver(observer: ICommerceService.GameCenterEnterListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(observer), this, changeQuickRedirect, false, 4606).isSupported) {
            return
        }
        GameCenterEnterRepository.addObserver(observer)
    }

    override fun unRegisterGCEnterDataObserver(observer: ICommerceService.GameCenterEnterListener) {
        if (PatchProxy.proxy(arrayOf<Any?>(observer), this, changeQuickRedirect, false, 4598).isSupported) {
            return
        }
        GameCenterEnterRepository.removeObserver(observer)
    }

    /**
     * Converts one callback into RequestParams. Each field of taskInfo fills one builder slot, and
     * a null taskInfo falls back to -1, -1, 0, null and false. A null callback makes the whole
     * call a no-op after the params are built.
     */
    private fun sendCallback(type: Int, taskInfo: f?, callback: RequestCallback2?) {
        if (PatchProxy.proxy(arrayOf<Any?>(Integer.valueOf(type), taskInfo, callback), this, changeQuickRedirect, false, 4603).isSupported) {
            return
        }
        val params = RequestParams.Builder()
                .withType(type)
                .withGroupId(taskInfo?.d ?: -1L)
                .withItemId(taskInfo?.c ?: -1L)
                .withPosition(taskInfo?.f ?: 0)
                .withSource(taskInfo?.e)
                .withEnabled(taskInfo?.g ?: false)
                .build()
        callback?.onParamsReady(params)
    }

    /**
     * Keeps the parsed settings JSON and a context. Both are handed to the configuration each time
     * a() is called.
     */
    class WebAdConfigProvider(private val jsonObject: JSONObject, private val context: Context) : h.b {

        companion object {

            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            private fun openUrl(context: Context, url: String) {
                // Called from a companion function, so it passes null as the receiver and true as
                // the static flag. Instance methods pass this and false.
                if (PatchProxy.proxy(arrayOf<Any?>(context, url), null, changeQuickRedirect, true, 4588).isSupported) {
                    return
                }
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
                // starting an activity from a non-Activity context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    // If no app can handle the URI, the ActivityNotFoundException is caught and
                    // nothing else happens.
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }

        override fun a(): h.a_2 {
            val patchRet = PatchProxy.proxy(emptyArray<Any>(), this, WebAdConfigProvider.changeQuickRedirect, false, 4587)
            return if (patchRet.isSupported) {
                patchRet.result as h.a_2
            } else h.a_2(c.a_2().a(App.context() as Context).b("YOUR_APP_ID").a("exampleapp").a(), WebAdUserInfo(), WebAdEventLogger(context), {
                openUrl(context, it)
            }, jsonObject)
        }
        class WebAdEventLogger(private val context: Context) : com.ss.android.adwebview.base.a.e {

            companion object {

                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }

            override fun a(event: String, params: JSONObject) {
                if (PatchProxy.proxy(arrayOf<Any?>(event, params), this, changeQuickRedirect, false, 4586).isSupported) {
                    return
                }
                // Forwards the event name and params to BcyAppLog.onEventV3 unchanged.
                BcyAppLog.onEventV3(event, params)
            }

            override fun a(tag: String, label: String, extra: String, value: Long, groupId: Long, jsonObject: JSONObject?) {
                if (PatchProxy.proxy(arrayOf<Any?>(tag, label, extra, value, groupId, jsonObject), this, changeQuickRedirect, false, 4585).isSupported) {
                    return
                }
                // Marks the event as an ad event, the same way the video listener does. A null
                // jsonObject skips the mark and is passed to b.b as null.
                jsonObject?.put("is_ad_event", "1")
                b.b(context, tag, label, extra, value, groupId, jsonObject)
            }
        }
        class WebAdUserInfo : a_2 {
            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }

            override fun a(): String {
                val patchRet = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4584)
                return if (patchRet.isSupported) {
                    // Returns the uid of the current session from SessionManager on every call, so
                    // the value follows logins and logouts.
                    patchRet.result as String
                } else SessionManager.getInstance().userSession.uid

            }

            override fun b(): String? {
                val patchRet = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 4583)
                return if (patchRet.isSupported) {
                    patchRet.result as String
                } else BcyAppLog.getDid()
            }

            override fun c(): Address? {
                // No address is ever supplied.
                return null
            }
        }
    }
}
