/*
 * Carries the update policy from its Builder, which always supplies NonGoogleChannelPolicy because
 * its policy is a fixed val.
 */
package com.garnomex.commonbiz.updater

import com.garnomex.commonbiz.updater.policy.NonGoogleChannelPolicy
import com.garnomex.commonbiz.updater.policy.UpdatePolicy

class UpdateConfig private constructor(builder: Builder) {

    val policy = builder.policy

    class Builder {
        val policy: UpdatePolicy = NonGoogleChannelPolicy()

        fun build(): UpdateConfig {
            return UpdateConfig(this)
        }
    }
}
