/*
 * Contract for a yes/no rule that decides whether updating is allowed.
 */
package com.garnomex.commonbiz.updater.policy

interface UpdatePolicy {

    fun isAllowed(): Boolean
}
