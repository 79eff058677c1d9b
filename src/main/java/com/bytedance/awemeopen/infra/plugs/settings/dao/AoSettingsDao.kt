package com.bytedance.awemeopen.infra.plugs.settings.dao

import android.content.Context
import com.bytedance.awemeopen.infra.plugs.settings.SettingsModel

/**
 * Keeps one app's last settings in its own SharedPreferences file.
 */
class AoSettingsDao(context: Context, bdpAppId: String) {

    private val preferences = context.getSharedPreferences("ao_settings_$bdpAppId", Context.MODE_PRIVATE)

    /**
     * An empty model while nothing was saved.
     */
    fun loadSettingsModel(): SettingsModel {
        return SettingsModel.fromJson(preferences.getString(KEY_MODEL, null)) ?: SettingsModel()
    }

    fun saveSettingsModel(model: SettingsModel) {
        preferences.edit().putString(KEY_MODEL, model.toJson()).apply()
    }

    companion object {
        private const val KEY_MODEL = "settings_model"
    }
}
