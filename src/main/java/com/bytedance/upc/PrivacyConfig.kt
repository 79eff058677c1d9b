/*
 * Declares privacy settings (agreement, teen mode, personalization, location), plus init from a
 * Context and reset.
 */
package com.bytedance.upc

import android.content.Context

interface PrivacyConfig {
    fun reset()

    fun init(context: Context)

    fun setPrivacyAgreed(agree: Boolean)

    fun setTeenMode(enabled: Boolean)

    fun setPersonalized(enabled: Boolean)

    fun setLocationEnabled(enabled: Boolean)
}
