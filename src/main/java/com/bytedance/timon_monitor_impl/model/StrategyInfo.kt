package com.bytedance.timon_monitor_impl.model

/**
 * A strategy that matched a privacy API call (strategies of PrivacyApiData); no file of the tree reads its fields.
 */
class StrategyInfo
