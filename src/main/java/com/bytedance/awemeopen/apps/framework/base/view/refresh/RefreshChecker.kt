/*
 * Lets an implementer answer whether a refresh may start right now.
 */
package com.bytedance.awemeopen.apps.framework.base.view.refresh

interface RefreshChecker {
    fun canRefresh(): Boolean
}
