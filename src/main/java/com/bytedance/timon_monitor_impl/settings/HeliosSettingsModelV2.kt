/*
 * Describes the monitor settings in the shape Gson reads from JSON, and converts them to the
 * SettingsModel the library consumes. The no-argument constructor supplies the defaults, which
 * Gson keeps for any keys missing from the JSON. toModelV1 copies the fields across, several of
 * them under other names. It builds the sample-rate part through makeSampleRate, which turns the
 * V2 maps into per-API and per-resource lists and keeps the result for later calls.
 */
package com.bytedance.timon_monitor_impl.settings

import com.bytedance.helios.api.config.AnchorInfoModel
import com.bytedance.helios.api.config.ApiConfig
import com.bytedance.helios.api.config.ApiSampleRateConfig
import com.bytedance.helios.api.config.ApiStatistics
import com.bytedance.helios.api.config.BinderConfig
import com.bytedance.helios.api.config.CacheConfig
import com.bytedance.helios.api.config.CrpConfig
import com.bytedance.helios.api.config.CustomAnchorConfig
import com.bytedance.helios.api.config.FrequencyConfig
import com.bytedance.helios.api.config.NetworkConfig
import com.bytedance.helios.api.config.ResourceSampleRateConfig
import com.bytedance.helios.api.config.RuleInfo
import com.bytedance.helios.api.config.SampleRateConfig
import com.bytedance.helios.api.config.SettingsModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

internal class HeliosSettingsModelV2 {
    @SerializedName("alog_enabled")
    val alogEnabled: Boolean

    @SerializedName("alog_duration")
    val alogDuration: Long

    @SerializedName("api_time_out_duration")
    val apiTimeOutDuration: Long

    @SerializedName("anchor_configs")
    val anchorConfigs: List<AnchorInfoModel>

    @SerializedName("test_env_channels")
    val testEnvChannels: List<String>

    @SerializedName("enabled")
    val enabled: Boolean

    @SerializedName("use_biz_user_region_switch")
    val useBizUserRegionSwitch: Boolean

    @SerializedName("rule_info_list")
    val ruleInfoList: MutableList<RuleInfo>

    @SerializedName("frequency_configs")
    val frequencyConfigs: List<FrequencyConfig>

    @SerializedName("interested_appops")
    val interestedAppOps: List<String>

    @SerializedName("sample_rate_config")
    val sampleRateConfigV2: SampleRateConfigV2

    @SerializedName("version")
    val version: String

    /**
     * The constructor never sets these flags, so they start as false. Their private setters let
     * only this class, or Gson's field reflection, change them.
     */
    @SerializedName("permission_check")
    var permissionCheck: Boolean = false
        private set

    @SerializedName("permission_check_report")
    var permissionCheckReport: Boolean = false
        private set

    @SerializedName("background_freeze_duration")
    val backgroundFreezeDuration: Long

    @SerializedName("api_config")
    val apiConfig: ApiConfig

    @SerializedName("crp_config")
    val crpConfig: CrpConfig

    @SerializedName("binder_config")
    val binderConfig: BinderConfig

    @SerializedName("api_statistics")
    val apiStatistics: ApiStatistics

    @SerializedName("CustomAnchor")
    val customAnchor: CustomAnchorConfig

    @SerializedName("engine_type")
    val engineType: String

    @SerializedName("error_warning_types")
    val errorWarningTypes: Set<String>

    @SerializedName("cache_config")
    val cacheConfig: CacheConfig

    @SerializedName("network_config")
    val networkConfig: NetworkConfig

    @SerializedName("appops_ignore_known_api")
    var appOpsIgnoreKnownApi: Boolean = false
        private set

    @SerializedName("enable_parameter_checker")
    var enableParameterChecker: Boolean = false
        private set

    @Expose(serialize = false, deserialize = false)
    private var tempSampleRateConfig: SampleRateConfig? = null

    constructor() {
        version = "default"
        enabled = true
        alogEnabled = true
        // The default alogDuration is 2 hours, which is 7,200,000 ms. The default
        // apiTimeOutDuration of 6 seconds is 6,000 ms.
        alogDuration = TimeUnit.HOURS.toMillis(2)
        apiTimeOutDuration = TimeUnit.SECONDS.toMillis(6)
        anchorConfigs = emptyList()
        testEnvChannels = listOf(
            "snpqa_permission_test",
            "tools_autotest",
            "local_test",
            "autotest",
            "monkey",
            "qtp"
        )
        ruleInfoList = mutableListOf()
        frequencyConfigs = emptyList()
        interestedAppOps = emptyList()
        sampleRateConfigV2 = SampleRateConfigV2()
        backgroundFreezeDuration = 1000L
        apiConfig = ApiConfig()
        crpConfig = CrpConfig()
        binderConfig = BinderConfig()
        apiStatistics = ApiStatistics()
        useBizUserRegionSwitch = true

        customAnchor = CustomAnchorConfig()
        engineType = "rule_engine"
        // A JSON value replaces this whole default set rather than adding to it.
        errorWarningTypes = mutableSetOf("pair_not_close", "pair_delay_close", "CustomAnchor", "no_permission")
        cacheConfig = CacheConfig()
        networkConfig = NetworkConfig()
    }

    @Suppress("DEPRECATION")
    fun toModelV1(): SettingsModel {
        // Several fields change names here. enabled becomes debug, alogEnabled becomes
        // performanceTest, alogDuration becomes monitorInterval and apiTimeOutDuration becomes
        // anchorCloseTimeOut. The single apiStatistics object is wrapped in a one-element list.
        return SettingsModel(
            version = version,
            debug = enabled,
            performanceTest = alogEnabled,
            permissionCheckConfig = permissionCheck,
            permissionCheckReport = permissionCheckReport,
            monitorInterval = alogDuration,
            anchorCloseTimeOut = apiTimeOutDuration,
            anchorInfoModelList = anchorConfigs,
            testEnvChannel = testEnvChannels,
            ruleInfoList = ruleInfoList,
            frequencyConfigs = frequencyConfigs,
            interestedAppOps = interestedAppOps,
            sampleRateConfig = makeSampleRate(),
            backgroundFreezeDuration = backgroundFreezeDuration,
            apiConfig = apiConfig,
            binderConfig = binderConfig,
            apiStatisticsConfig = listOf(apiStatistics),
            crpConfig = crpConfig,
            appOpsIgnoreKnownApi = appOpsIgnoreKnownApi,
            customAnchorConfig = customAnchor,
            bizUserRegionSwitch = useBizUserRegionSwitch,
            engineType = engineType,
            errorWarningTypes = errorWarningTypes,
            cacheConfig = cacheConfig,
            checkParamsEnable = enableParameterChecker,
            networkConfig = networkConfig
        )
    }

    private fun makeSampleRate(): SampleRateConfig {
        // After the first call the cached config is returned unchanged, so later changes to
        // sampleRateConfigV2 do not reach it. The first three values are passed by position, and
        // the rest are passed by name.
        return tempSampleRateConfig ?: SampleRateConfig(
            sampleRateConfigV2.enableMonitor,
            sampleRateConfigV2.appOpsConfig,
            sampleRateConfigV2.autoStartConfig,
            exceptionConfig = sampleRateConfigV2.exceptionConfig,
            exceptionAlogConfig = sampleRateConfigV2.exceptionAlogConfig,
            localAPMConfig = sampleRateConfigV2.localAPMConfig,
            defaultLowPriorityConfig = sampleRateConfigV2.defaultLowPriorityConfig,
            resourceSampleRateConfigs = makeResourceSampleRateConfig(),
            apiSampleRateConfigs = makeApiSampleRateConfig()
        ).also {
            tempSampleRateConfig = it
        }
    }

    private fun makeApiSampleRateConfig(): List<ApiSampleRateConfig> {
        val list = mutableListOf<ApiSampleRateConfig>()
        // Entries whose key does not parse as an Int are skipped. Each kept value must have at
        // least four elements, read by position. For example, key "1024" with values [a, b, c, d]
        // gives ApiSampleRateConfig([1024], a, b, c, localAPMSampleRate = d).
        sampleRateConfigV2.apiHighPriorityConfigs.toLineFormat().forEach {
            val apiId = it.key.toIntOrNull()
            if (apiId != null) {
                list.add(
                    ApiSampleRateConfig(
                        listOf(apiId),
                        it.value[0],
                        it.value[1],
                        it.value[2],
                        localAPMSampleRate = it.value[3]
                    )
                )
            }
        }
        return list
    }

    private fun makeResourceSampleRateConfig(): List<ResourceSampleRateConfig> {
        val list = mutableListOf<ResourceSampleRateConfig>()
        // Entries with empty keys are skipped. Otherwise the key string is passed unchanged as the
        // first argument, and four positional values fill the rates, with index 3 becoming
        // localAPMSampleRate.
        sampleRateConfigV2.resourceMediumPriorityConfigs.toLineFormat().forEach {
            if (it.key.isNotEmpty()) {
                list.add(
                    ResourceSampleRateConfig(
                        it.key,
                        it.value[0],
                        it.value[1],
                        it.value[2],
                        localAPMSampleRate = it.value[3]
                    )
                )
            }
        }
        return list
    }
}
