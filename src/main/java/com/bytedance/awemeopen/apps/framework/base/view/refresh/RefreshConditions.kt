/*
 * Holds one shared, replaceable refresh check; by default it always returns false.
 */
package com.bytedance.awemeopen.apps.framework.base.view.refresh

object RefreshConditions {
    var condition: () -> Boolean = { false }
}
