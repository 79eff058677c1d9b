/*
 * Copies selected tracking events into comic-specific events. The constructor registers an
 * interceptor with EventLogger, and the first event it sees loads a rule list from a bundled JSON
 * asset into ruleMap, keyed by event name. Each event is then looked up in ruleMap. The rule's
 * type decides which parameter checks must pass before forwardEvent builds and sends a renamed
 * copy. The overrides give the module framework a comic service map, the name "comic" and one
 * deep-link handler that is reused on every call.
 */
package com.garnomex.biz.comic.impl

import android.text.TextUtils
import com.garnomex.biz.comic.util.ComicDeepLinkHandler
import com.garnomex.commonbiz.events.TrackWhiteModel
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CmcModule
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler
import com.garnomex.lib.cmc.service.ICMCService
import com.bytedance.common.utility.Logger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStream
import java.io.InputStreamReader

class ComicEventInterceptor : CmcModule() {

    /**
     * Set before the first load starts, so a load that throws or finds no rules is never retried,
     * and ruleMap simply stays empty.
     */
    private var initialized: Boolean = false
    private val deepLinkHandler: DeepLinkHandler = ComicDeepLinkHandler()
    /**
     * Maps an event name to its rule. Only loadEventList fills it, and a later entry with the same
     * event name overwrites an earlier one.
     */
    private val ruleMap = HashMap<String, TrackWhiteModel>()

    init {
        // Every path returns false, whether or not a copy was forwarded. An event with no rule, or
        // a rule of an unknown type, is not copied at all.
        EventLogger.addInterceptor({ event, sender ->
            if (!initialized) {
                initialized = true
                loadEventList()
            }
            if (!ruleMap.containsKey(event.key)) {
                return@addInterceptor false
            }
            val trackWhiteModel = ruleMap[event.key] ?: return@addInterceptor false
            when (trackWhiteModel.type) {
                TYPE_KEY_MATCH -> {
                    forwardEvent(event, sender, trackWhiteModel.wrapName)
                }
                TYPE_SCENE -> {
                    // Missing parameters become empty strings, so they never match; a current_page
                    // of "comic_detail" alone is enough to forward.
                    val scene = event.getParams().getString("scene_name") ?: ""
                    val currentPage = event.getParams().getString("current_page") ?: ""
                    if (scene.contains("comic") || currentPage.contains("comic")) {
                        forwardEvent(event, sender, trackWhiteModel.wrapName)
                    }
                }
                TYPE_SCENE_OR_PAGE -> {
                    val value = event.getParams().getString(trackWhiteModel.checkKey)
                    val containKey = trackWhiteModel.checkValueContain
                    val scene = event.getParams().getString("scene_name") ?: ""
                    val currentPage = event.getParams().getString("current_page") ?: ""
                    // The same page test as TYPE_SCENE, widened by the rule's own parameter: the
                    // value under checkKey must equal checkValueFit or contain checkValueContain.
                    // A missing value or a null contain string skips that part.
                    if (scene.contains("comic")
                            || currentPage.contains("comic")
                            || (value != null && TextUtils.equals(value, trackWhiteModel.checkValueFit))
                            || (value != null && containKey != null && value.contains(containKey))) {
                        forwardEvent(event, sender, trackWhiteModel.wrapName)
                    }
                }
                // Only the parameter tests apply here; scene_name and current_page are ignored.
                TYPE_PARAM_MATCH -> {
                    val value = event.getParams().getString(trackWhiteModel.checkKey)
                    val containKey = trackWhiteModel.checkValueContain
                    if ((value != null && TextUtils.equals(value, trackWhiteModel.checkValueFit))
                            || (value != null && containKey != null && value.contains(containKey))) {
                        forwardEvent(event, sender, trackWhiteModel.wrapName)
                    }
                }
                else -> {
                }
            }
            return@addInterceptor false
        }, false)
    }

    /**
     * Builds a fresh map with a new ComicService on each call.
     */
    override fun trackClick(): Map<Class<*>, ICMCService?>? {
        val serviceMap = HashMap<Class<*>, ICMCService?>()
        serviceMap[IComicService::class.java] = ComicService()
        return serviceMap
    }

    override fun launchStage(): String {
        return "comic"
    }

    override fun isAppTaskOnTop(): DeepLinkHandler? {
        return deepLinkHandler
    }

    @Synchronized
    private fun loadEventList() {
        var localConfig: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        try {
            // Runs once, on the first intercepted event. Any exception, such as a missing asset or
            // bad JSON, is only logged.
            localConfig = App.context().assets.open("bcyTrackComicEventList.json")
            inputStreamReader = InputStreamReader(localConfig, "utf-8")
            val list: List<TrackWhiteModel?> = Gson().fromJson(inputStreamReader, EventListTypeToken().type)
            for (trackWhiteModel in list) {
                if (trackWhiteModel == null) {
                    continue
                }
                val eventName = trackWhiteModel.event ?: continue
                ruleMap[eventName] = trackWhiteModel
            }
        } catch (e: java.lang.Exception) {
            Logger.i("ComicEventInterceptor", e.toString())
        } finally {
            // The stream is closed before the reader. If that first close throws, the reader's
            // close is skipped and the error is logged.
            try {
                localConfig?.close()
                inputStreamReader?.close()
            } catch (e: java.lang.Exception) {
                Logger.i("ComicEventInterceptor", e.toString())
            }
        }
    }

    class EventListTypeToken: TypeToken<List<TrackWhiteModel?>>()

    private fun forwardEvent(event: Event, sender: EventLogger.IEventSender, wrapName: String? = null) {
        /**
         * A null or empty wrapName falls back to the prefixed key, so "page_show" becomes
         * "comic_page_show".
         */
        val eventNew: Event = Event.create(if (wrapName == null || wrapName.isEmpty()) "comic_" + event.key else wrapName)
        /**
         * The copy keeps every original parameter and adds the two markers below. It goes out
         * through the sender as its key plus a JSON form of its parameters.
         */
        eventNew.addParams(event.getParams())
        eventNew.addParams("params_for_special", "comic")
        eventNew.addParams("app_name", App.getAppName())
        sender.sendEvent(eventNew.key, eventNew.params.toJson())
    }

    companion object {

        const val TYPE_KEY_MATCH = 1            //通用事件按照key
        const val TYPE_SCENE = 2                //通用事件按照scene_name OR current_page
        const val TYPE_SCENE_OR_PAGE = 3        //通用事件按照scene_name OR current_page OR 某个参数
        const val TYPE_PARAM_MATCH = 4          //按照某个参数进行匹配

    }
}
