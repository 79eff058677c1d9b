/*
 * Allows updates on every channel except the one named "google".
 */
package com.garnomex.commonbiz.updater.policy

import com.garnomex.lib.base.App

class NonGoogleChannelPolicy : UpdatePolicy {

    override fun isAllowed(): Boolean {
        return App.getChannel() != "google"
    }
}
