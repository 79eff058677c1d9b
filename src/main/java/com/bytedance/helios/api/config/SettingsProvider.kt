/*
 * Abstract source of a SettingsModel, plus a listener contract for receiving replacements.
 */
package com.bytedance.helios.api.config

abstract class SettingsProvider {
    abstract val settings: SettingsModel

    interface SettingsListener {
        fun onNewSettings(newSettings: SettingsModel)
    }
}
