package com.alvabex.hook

/**
 * Class names of the services whose sticky start the activity-manager hook leaves as it is; null until one is given.
 */
object ServiceWhitelist {
    @Volatile
    var whitelist: Set<String>? = null
}
