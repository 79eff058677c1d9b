/*
 * Stores the Int second argument of a call under eventsKey, giving a set with one map or an empty
 * set.
 */
package com.bytedance.timon_monitor_impl.rules

object TeleListenRule : ParamRule {

    override val name: String
        get() = "tele_listen"

    override val supportedVersions: List<Int> = listOf(100913)

    override fun parseParams(os: Array<Any?>?): Set<Map<String, Any>> {
        val sets = LinkedHashSet<HashMap<String, Int>>()
        // Fewer than two arguments, or a second argument that is not an Int, give an empty set.
        if (os.isNullOrEmpty() || os.size < 2) return sets
        (os[1] as? Int)?.let { param ->
            sets.add(hashMapOf(eventsKey to param))
        }
        return sets
    }

    private const val eventsKey = "extra_parameter_events"

    private const val version = 100913
}
