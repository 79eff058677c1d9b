/*
 * Pairs a rule key with a mutable config map; equality compares both fields.
 */
package com.bytedance.helios.api.consumer

data class EngineRuleModel(
    val key: String,
    val config: MutableMap<String, Any> = mutableMapOf()
) {
}
