/*
 * Groups initially empty mutable maps of input and used base factors with sets of hit strategy
 * names and hit rules.
 */
package com.bytedance.helios.api.consumer

data class EngineLog(
    val inputFactors: MutableMap<String, Any> = mutableMapOf(),
    val usedBaseFactors: MutableMap<String, Any> = mutableMapOf(),
    val hitStrategies: MutableSet<String> = mutableSetOf(),
    val hitRules: MutableSet<EngineRuleModel> = mutableSetOf(),
) {
}
