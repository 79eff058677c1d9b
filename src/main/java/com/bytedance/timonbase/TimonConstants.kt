/*
 * Holds compile-time string constants: a config directory name, keys for config sections, two JSON
 * file names, and names for services and switches.
 */
package com.bytedance.timonbase

object TimonConstants {
    const val TIMON_CONFIG_DIR = "timon_config"
    const val MONITOR_CONFIG_KEY = "monitor"
    const val BPEA_KEY = "bpea"
    const val RULE_ENGINE_CONFIG_KEY = "rule_engine_config"
    const val DATA_COLLECT_CONFIG_KEY = "data_collect_config"
    const val NETWORK_CONTROL_CONFIG_KEY = "network_control_config"
    const val SENSITIVE_PATH_CONFIG_KEY = "sensitive_path_config"
    const val RULE_ENGINE_STRATEGY_SETS_KEY = "rule_engine_strategy_sets_v2"
    const val RULER_CONFIG_FILE = "ruler_config.json"

    const val TEEN_MODE_KEY = "teen_mode"
    const val ENABLE_KEY = "enable"
    const val WORK_TYPE_KEY = "work_type"

    const val RULER_CONFIG_API_CONTROL_FILE = "ruler_config_api_control.json"

    const val TIMON_APP_ID = "YOUR_APP_ID"
    /**
     * These two names share their string values with MONITOR_CONFIG_KEY and UPC_KEY, so the two
     * kinds of name cannot be told apart by value.
     */
    const val MONITOR_SERVICE_NAME = "monitor"
    const val UPC_SERVICE_NAME = "upc"
    const val ANTI_SURVIVAL_SERVICE = "anti_survival"
    const val ANTI_SURVIVAL_SWITCH_KEY = "anti_survival_switch"

    const val PERMISSION_MASK_SERVICE = "permission_mask_service"

    const val UPC_KEY = "upc"
}
