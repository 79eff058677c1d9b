/*
 * Gson-mapped rule listing API ids and resource ids; its register type defaults to manual.
 */
package com.bytedance.helios.api.config

import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName

data class RuleInfo(
    @SerializedName("name")
    val name: String = "",

    @RegisterType
    @SerializedName("register_type")
    val registerType: String = REGISTER_TYPE_MANUAL,

    @SerializedName("api_ids")
    val apiIds: List<Int> = emptyList(),

    @SerializedName("resource_ids")
    val resourceIds: List<String> = emptyList(),
) {

    /**
     * Source retention means the StringDef check is lint-only, so Gson can still store any string
     * here.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        REGISTER_TYPE_AUTO,
        REGISTER_TYPE_MANUAL
    )
    annotation class RegisterType

    companion object {

        const val REGISTER_TYPE_AUTO = "auto"
        const val REGISTER_TYPE_MANUAL = "manual"

    }

}
