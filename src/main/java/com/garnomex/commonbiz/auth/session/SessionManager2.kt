/*
 * Global holder for one optional SessionListener, null until assigned.
 */
package com.garnomex.commonbiz.auth.session

object SessionManager2 {
    var listener: SessionListener? = null
}
