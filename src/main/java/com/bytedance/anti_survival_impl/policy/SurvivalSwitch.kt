package com.bytedance.anti_survival_impl.policy

import com.bytedance.anti_survival_impl.AntiSurvivalLifecycleServiceImpl
import java.io.File

/**
 * The anti-survival switches: files under filesDir/antisurvival, read on every access. Without an app context both
 * are off.
 */
internal object SurvivalSwitch {
    const val ENABLE_FILE_NAME = "enable"
    const val MIUI_ENABLE_FILE_NAME = "miui_enable"

    val enableFileExists: Boolean
        get() = switchFile(ENABLE_FILE_NAME)?.exists() == true

    val miuiEnableFileExists: Boolean
        get() = switchFile(MIUI_ENABLE_FILE_NAME)?.exists() == true

    private fun switchFile(name: String): File? {
        val context = AntiSurvivalLifecycleServiceImpl.appContext ?: return null
        return File(File(context.filesDir, "antisurvival"), name)
    }
}
