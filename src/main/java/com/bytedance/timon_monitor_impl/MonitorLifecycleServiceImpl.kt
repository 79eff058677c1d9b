/*
 * Connects the Helios privacy SDK to Timon's host services. During init, it installs into
 * HeliosEnv a set of adapters, each forwarding to a Timon counterpart: rule engine, logger, event
 * and exception monitors, event reporter, key-value store, privacy handler, privacy checker and
 * config provider. The config provider is installed together with an init callback, and only when
 * Helios fires that callback is the privacy rule listener registered. The privacy checker and the
 * inner privacy handler share one RuleHelper instance: the handler appends matrix factors to each
 * event, and the checker decides pass or fail from those factors. onConfigUpdate refreshes the
 * local settings holder before asking Helios to refresh.
 */
package com.bytedance.timon_monitor_impl

import android.app.Application
import android.content.Context
import com.bytedance.helios.api.HeliosEnv
import com.bytedance.helios.api.config.SettingsModel
import com.bytedance.helios.api.config.SettingsProvider
import com.bytedance.helios.api.consumer.PrivacyEvent
import com.bytedance.helios.api.handler.IPrivacyHandler
import com.bytedance.helios.api.host.IEventMonitor
import com.bytedance.helios.api.host.IEventReporter
import com.bytedance.helios.api.host.IExceptionMonitor
import com.bytedance.helios.api.host.IKVStore
import com.bytedance.helios.api.host.ILogUploadCallback
import com.bytedance.helios.api.host.ILogger
import com.bytedance.helios.api.host.IRuleEngine
import com.bytedance.helios.api.host.IStore
import com.bytedance.helios.sdk.HeliosEnvImpl
import com.bytedance.timon.foundation.TimonServices
import com.bytedance.timon.foundation.interfaces.UploadCallback
import com.bytedance.timon.ruler.adapter.impl.IRulerBusinessService
import com.bytedance.timon_monitor_impl.consumer.listener.PrivacyRuleListener
import com.bytedance.timon_monitor_impl.rule.RuleHelper
import com.bytedance.timon_monitor_impl.settings.MonitorSettingsHolder
import com.bytedance.ruler.base.interfaces.Func
import com.bytedance.ruler.base.interfaces.IParamGetter
import com.bytedance.ruler.base.interfaces.Operator
import com.bytedance.ruler.base.models.StrategyExecuteResult
import com.bytedance.timonbase.ITMLifecycleService
import com.bytedance.timonbase.TMInitialExtra
import com.bytedance.timonbase.TimonState
import com.bytedance.timonbase.report.TimonReporter
import com.bytedance.timonbase.scene.SceneManager
import com.ss.android.ugc.aweme.framework.services.ServiceManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Lifecycle entry point registered under the config key "monitor"; all wiring happens in init, and
 * release leaves every installed adapter in place.
 */
class MonitorLifecycleServiceImpl : ITMLifecycleService {

    /**
     * Passed as the first argument of every TimonReporter exception call below, so native,
     * throwable and custom exceptions are all reported under this one name.
     */
    private val exceptionName = "SensitiveApiException"

    /**
     * Single instance shared by the privacy checker and ContextPrivacyHandler, so event ids,
     * factor building and matching all go through the same helper.
     */
    private val ruleHelper = RuleHelper()

    override fun enable(): Boolean {
        // Short-circuits: when TimonState.uploadEnabled is false, the interface's default enable
        // is never consulted and the service reports disabled.
        return TimonState.uploadEnabled && super.enable()
    }

    override fun release() {}

    override fun configKey(): String = "monitor"

    override fun init(
        appId: Int,
        channelId: String,
        deviceIdGetter: () -> String,
        context: Application,
        initExtra: TMInitialExtra?
    ) {
        // Looked up once per init; every rule-engine method below forwards to this captured
        // instance.
        val ruleService = ServiceManager.get().getService(IRulerBusinessService::class.java)
        HeliosEnv.get().setRuleEngine(object : IRuleEngine {
            override fun addFunction(func: Func) {
                ruleService.addFunction(func)
            }

            override fun getValue(valueName: String): Any? {
                // The only rule-engine method that does not forward: it returns null for any value
                // name.
                return null
            }

            override fun addOperator(operator: Operator) {
                ruleService.addOperator(operator)
            }

            override fun validate(params: Map<String, Any?>): StrategyExecuteResult {
                return ruleService.validate(params)
            }

            override fun registerParamGetter(paramGetter: IParamGetter<*>) {
                ruleService.registerParamGetter(paramGetter)
            }
        })

        // Every logger method fetches TimonServices.getLogger() at call time instead of holding a
        // reference, and maps Helios levels onto the short d/e/v/i/w calls.
        HeliosEnv.get().setLogger(object : ILogger {
            override fun isLoggerReady(): Boolean {
                return TimonServices.getLogger().isLoggerReady()
            }

            override fun debug(tag: String, message: String, e: Throwable?) {
                TimonServices.getLogger().d(tag, message, e)
            }

            override fun error(tag: String, message: String, throwable: Throwable?) {
                TimonServices.getLogger().e(tag, message, throwable)
            }

            override fun upload(startTime: Long, endTime: Long, scene: String, callback: ILogUploadCallback) {
                // Wraps the Helios callback so the Timon upload result is passed back unchanged as
                // success, code and message.
                TimonServices.getLogger().upload(startTime, endTime, scene, object: UploadCallback {
                    override fun onUploadComplete(success: Boolean, code: String, message: String) {
                        callback.onUploadResult(success, code, message)
                    }
                })
            }

            override fun verbose(tag: String, message: String, e: Throwable?) {
                TimonServices.getLogger().v(tag, message, e)
            }

            override fun info(tag: String, message: String, e: Throwable?) {
                TimonServices.getLogger().i(tag, message, e)
            }

            override fun setDebugMode(isDebug: Boolean) {
                TimonServices.getLogger().setDebugMode(isDebug)
            }

            override fun warn(tag: String, message: String, throwable: Throwable?) {
                TimonServices.getLogger().w(tag, message, throwable)
            }
        })

        // Each map argument is converted to a JSONObject through a safe call, so a null map
        // reaches TimonReporter as null rather than as an empty object.
        HeliosEnv.get().setEventMonitor(object: IEventMonitor {
            @Throws(JSONException::class)
            override fun monitorStatus(serviceName: String, status: Int, network: Map<String, Any>?) {
                // The second reporter argument is always null here; only the network map and the
                // status are carried over.
                TimonReporter.monitorStatus(serviceName, null, network?.toJsonObject(), status)
            }

            override fun monitorEvent(
                serviceName: String,
                metrics: Map<String, Any>?,
                category: Map<String, Any>?,
                extra: Map<String, Any>?
            ) {
                TimonReporter.monitorEvent(
                    serviceName,
                    metrics?.toJsonObject(),
                    category?.toJsonObject(),
                    extra?.toJsonObject()
                )
            }

            override fun monitorEventWithStatus(
                serviceName: String,
                status: Int,
                metrics: Map<String, Any>?,
                category: Map<String, Any>?,
                extra: Map<String, Any>?
            ) {
                // Same conversion as monitorEvent, with the status appended as the last argument.
                TimonReporter.monitorEvent(
                    serviceName,
                    metrics?.toJsonObject(),
                    category?.toJsonObject(),
                    extra?.toJsonObject(),
                    status
                )
            }
        })

        HeliosEnv.get().setExceptionMonitor(object : IExceptionMonitor {
            override fun monitorNativeException(
                nativeStack: String,
                javaStack: String,
                threadName: String,
                message: String,
                data: Map<String, String>
            ) {
                TimonReporter.reportNativeException(exceptionName, nativeStack, javaStack, threadName, message, data)
            }

            override fun monitorThrowable(
                throwable: Throwable,
                message: String,
                data: Map<String, String>
            ) {
                TimonReporter.reportThrowable(exceptionName, throwable, message, data)
            }

            override fun monitorCustomException(
                javaStack: String,
                message: String,
                logType: String,
                ensureType: String,
                threadName: String,
                isJava: Boolean,
                customData: Map<String, String>,
                filterData: Map<String, String>
            ) {
                TimonReporter.reportCustomException(
                    exceptionName,
                    javaStack,
                    message,
                    logType,
                    ensureType,
                    threadName,
                    isJava,
                    customData,
                    filterData
                )
            }

            // Debug mode goes to Timon's exception monitor service, not to TimonReporter, which
            // handles the reports above.
            override fun setDebugMode(isDebug: Boolean) {
                TimonServices.getExceptionMonitor().setDebugMode(isDebug)
            }
        })

        HeliosEnv.get().setEventReporter(object: IEventReporter {
            override fun reportEvent(eventName: String, params: JSONObject?) {
                // The third argument is false for every event reported through Helios.
                TimonReporter.reportEvent(eventName, params, false)
            }
        })

        HeliosEnv.get().setStore(object : IStore {
            override fun getRepo(repoName: String, version: Int): IKVStore {
                // Opens the repo with TimonState.application rather than the context given to
                // init; the wrapper returned below forwards each call one to one, defaults
                // included.
                val repo = TimonServices.getStore().getRepo(TimonState.application, repoName, version)
                return object : IKVStore {
                    override fun getAll(): Map<String, *> {
                        return repo.getAll()
                    }

                    override fun putInt(key: String, value: Int) {
                        repo.putInt(key, value)
                    }

                    override fun putBoolean(key: String, value: Boolean) {
                        repo.putBoolean(key, value)
                    }

                    override fun putLong(key: String, value: Long) {
                        repo.putLong(key, value)
                    }

                    override fun putFloat(key: String, value: Float) {
                        repo.putFloat(key, value)
                    }

                    override fun getString(key: String, defValue: String?): String? {
                        return repo.getString(key, defValue)
                    }

                    override fun putString(key: String, value: String) {
                        repo.putString(key, value)
                    }

                    override fun putStringSet(key: String, value: Set<String>) {
                        repo.putStringSet(key, value)
                    }

                    override fun remove(key: String) {
                        repo.remove(key)
                    }

                    override fun getInt(key: String, defValue: Int): Int {
                        return repo.getInt(key, defValue)
                    }

                    override fun getBoolean(key: String, defValue: Boolean): Boolean {
                        return repo.getBoolean(key, defValue)
                    }

                    override fun getLong(key: String, defValue: Long): Long {
                        return repo.getLong(key, defValue)
                    }

                    override fun getFloat(key: String, defValue: Float): Float {
                        return repo.getFloat(key, defValue)
                    }

                    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
                        return repo.getStringSet(key, defValues)
                    }

                    override fun clear() {
                        repo.clear()
                    }
                }
            }

        })

        // Uses the inner handler so it can reach the shared ruleHelper, and passes true as the
        // second argument.
        HeliosEnv.get().setPrivacyHandler(ContextPrivacyHandler(context), true)

        HeliosEnv.get().setPrivacyChecker(object : HeliosEnv.PrivacyChecker {
            override fun check(privacyEvent: PrivacyEvent, isLogOnly: Boolean): Boolean {
                val heliosEnv = HeliosEnvImpl.get()
                // With matrix rules off, only the fixed ids decide: an event with id 101313
                // passes, and any id not in allowedCodes fails regardless of its factors.
                if (!heliosEnv.getSettings().isMatrixRuleEnabled()) {
                    return privacyEvent.eventId in allowedCodes
                }

                // An event with no matrix factors never sets this, so it fails.
                var pass = false
                try {
                    // the event passes as soon as one of its matrix factors matches a rule
                    for (matrixFactor in privacyEvent.matrixFactors) {
                        // Once pass is true, the condition is false before matchMatrixFactor is
                        // reached, so later factors are not matched. For factors [a, b, c], where
                        // a misses and b matches, c is still iterated but never evaluated.
                        if (!pass && !ruleHelper.matchMatrixFactor(
                                privacyEvent.eventId,
                                context,
                                matrixFactor
                            )) continue
                        pass = true
                    }
                } catch (ignore: Throwable) {}
                return pass
            }
        })

        // Settings are obtained through this provider; the Helios init callback passed as the
        // second argument starts the listener registration.
        HeliosEnv.get().setConfigProvider(object : HeliosEnv.ConfigProvider {
            override fun getApplication(): Application {
                return context
            }

            override fun getDeviceId(): String {
                // Calls the getter at each request, so the device id is read lazily rather than
                // captured during init.
                return deviceIdGetter()
            }

            override fun getAppId(): Int {
                return appId
            }

            override fun getChannel(): String {
                return channelId
            }

            override fun getVersionName(): String {
                // Version name, update version and offline mode are fixed values, not taken from
                // the application.
                return ""
            }

            override fun getUpdateVersion(): String {
                return ""
            }

            override fun isOfflineMode(): Boolean {
                return false
            }

            override fun getSettingsProvider(): SettingsProvider {
                return object : SettingsProvider() {
                    override fun getSettings(): SettingsModel {
                        // Reads the holder's model on every call, so after onConfigUpdate's update
                        // the new model is returned.
                        return MonitorSettingsHolder.manager.getSettingsModel()
                    }
                }
            }

        }, object : HeliosEnv.InitCallback {
            override fun onInitialized() {
                // Listener registration waits for Helios to report initialization, not just for
                // init to return.
                startPrivacyRegistration(context)
            }
        })

        // Started synchronously at the end of init, after every adapter has been installed.
        SceneManager.getInstance().start(context)
    }

    private fun startPrivacyRegistration(context: Context) {
        registerPrivacyListener(context)
    }

    private fun registerPrivacyListener(application: Context) {
        // Adds a new PrivacyRuleListener each time it runs; it is reached only from the init
        // callback.
        HeliosEnv.get().addPrivacyListener(PrivacyRuleListener(application))
    }

    override fun onConfigUpdate() {
        // Runs before refreshSettings so the settings provider installed in init already returns
        // the updated model when Helios refreshes.
        MonitorSettingsHolder.manager.update()
        HeliosEnv.get().refreshSettings()
    }

    /**
     * Inner class so it can use the outer ruleHelper; the context it keeps is passed into
     * deny-parameter matching.
     */
    inner class ContextPrivacyHandler(val context: Context) : IPrivacyHandler {
        /**
         * Reports the companion's SERVICE_NAME as this handler's name.
         */
        override fun getName(): String = SERVICE_NAME

        override fun getEventIds(): List<Int> {
            // Determines which event ids this handler takes part in; the list comes entirely from
            // ruleHelper.
            return ruleHelper.getEventIds()
        }

        override fun appendMatrixFactors(privacyEvent: PrivacyEvent) {
            // Adds factors built from the event id and its control parameters to the same list the
            // privacy checker later iterates.
            privacyEvent.matrixFactors.addAll(
                ruleHelper.buildMatrixFactors(privacyEvent.eventId, privacyEvent.controlExtra.parameters)
            )
        }

        override fun matchDenyParams(
            privacyEvent: PrivacyEvent,
            denyParams: Map<String, Any?>
        ): Boolean {
            // Matching depends on the event id, the stored context, the event's control parameters
            // and the given deny parameters together.
            return ruleHelper.matchDenyParams(
                privacyEvent.eventId,
                context,
                privacyEvent.controlExtra.parameters,
                denyParams
            )
        }
    }

    companion object {
        const val SERVICE_NAME = "Timon-Helios-Host"

        /**
         * Used only by the privacy checker when matrix rules are disabled; the entries are the
         * five const values declared below, which may be referenced above their declarations
         * because they are compile-time constants.
         */
        val allowedCodes: List<Int> = listOf(SENSITIVE_API_RULER_FAIL,
            SENSITIVE_PRIVACY_RULE_FAIL,
            SENSITIVE_API_RULE_FAIL,
            SENSITIVE_STORE_RULE_FAIL,
            SENSITIVE_NETWORK_RULE_FAIL
        )

        private const val SENSITIVE_API_RULER_FAIL = 240016
        private const val SENSITIVE_PRIVACY_RULE_FAIL = 101312
        private const val SENSITIVE_API_RULE_FAIL = 101313
        private const val SENSITIVE_STORE_RULE_FAIL = 101401
        private const val SENSITIVE_NETWORK_RULE_FAIL = 101604
    }
}
