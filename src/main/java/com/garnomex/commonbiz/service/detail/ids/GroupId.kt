/*
 * Wraps a nullable group id string in its own type.
 */
package com.garnomex.commonbiz.service.detail.ids

class GroupId(val gid: String?) {
}
