/*
 * Gathers binder monitoring settings from JSON: an enabled switch that is off by default, nested
 * share, traffic and report-filter configs, lists of binders and content providers of interest,
 * and a flag to skip the hidden API exemption, on by default.
 */
package com.bytedance.helios.api.config

import com.google.gson.annotations.SerializedName

data class BinderConfig(
    @SerializedName("enabled") val enabled: Boolean = false,
    @SerializedName("share_monitor") val shareConfig: ShareMonitorConfig = ShareMonitorConfig(),
    @SerializedName("interest_binders") val interestBinders: List<InterestBinderConfig> = listOf(),
    @SerializedName("interest_providers") val interestProviders: List<InterestContentProviderConfig> = listOf(),
    @SerializedName("binder_traffic") val trafficDefenseConfig: BinderTrafficConfig = BinderTrafficConfig(),
    @SerializedName("binder_report_filter") val reportFilterConfig: ReportFilterConfig = ReportFilterConfig(),
    @SerializedName("skip_hidden_api_exemption") val skipHiddenApiExemption: Boolean = true
)
