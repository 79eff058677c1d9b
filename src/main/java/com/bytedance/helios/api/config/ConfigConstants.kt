/*
 * Shared constants for the config package: log and control header names, exception names, scene
 * keys, upload size limits and mode flags.
 */
package com.bytedance.helios.api.config

/**
 * Marked internal, so only code in the same module can read these values.
 */
internal object ConfigConstants {

    const val LOG_MONITOR_API_CALL_HEADER = "Helios-Log-Monitor-Ability-Api-Call"

    const val LOG_PAGE_STATE_HEADER = "Helios-Log-Page-State"

    const val LOG_APP_OPS_HEADER = "Helios-Log-AppOps"

    const val LOG_DETECTION_TASK_HEADER = "Helios-Log-Detection-Task"

    const val COMMON_ENV_HEADER = "Helios-Common-Env"

    const val INTERCEPT_API_HEADER = "Helios-Intercept-Api"

    const val CONTROL_API_HEADER = "Helios-Control-Api"

    const val APM_MONITOR_EVENT_HEADER = "Helios-Apm-Monitor-Event"

    const val FREQUENCY_MANAGER_HEADER = "Helios-Frequency-Manager"

    const val BINDER_API_HEADER = "Helios-Binder-Api"

    const val STRICT_MODE_EXCEPTION = "StrictModeException"

    const val SENSITIVE_API_EXCEPTION = "SensitiveApiException"

    /**
     * Unlike the other exception names, this one ends with an underscore, so it is a prefix rather
     * than a complete name.
     */
    const val APP_OPS_EXCEPTION_PREFIX = "AppOpsException_"

    const val SENSITIVE_BINDER_EXCEPTION = "SensitiveBinderException"

    // scene
    const val APP_AGREEMENT_SCENE = "app_agreement_scene"

    const val GUEST_MODE_SCENE = "guest_mode_scene"

    const val KIDS_MODE_SCENE = "kids_mode_scene"

    /**
     * Each of the three scene keys above has a matching overseas key with the same stem.
     */
    const val APP_AGREEMENT_OVERSEAS_SCENE = "app_agreement_overseas_scene"

    const val GUEST_MODE_OVERSEAS_SCENE = "guest_mode_overseas_scene"

    const val KIDS_MODE_OVERSEAS_SCENE = "kids_mode_overseas_scene"

    /**
     * 20 * 1024 * 1024 evaluates at compile time to 20,971,520, which fits easily in an Int.
     */
    const val MAX_UPLOAD_SIZE = 20 * 1024 * 1024

    /**
     * 2 * 1024 * 1024 evaluates to 2,097,152, one tenth of MAX_UPLOAD_SIZE.
     */
    const val MAX_SMALL_UPLOAD_SIZE = 2 * 1024 * 1024

    /**
     * The two modes are plain Ints, 0 and 1, so a field compared against them is not limited to
     * these two values.
     */
    const val MODE_DISABLED = 0

    const val MODE_ENABLED = 1
}
