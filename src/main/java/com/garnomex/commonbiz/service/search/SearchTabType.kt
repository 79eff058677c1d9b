/*
 * Wraps one immutable tab type string, with no validation.
 */
package com.garnomex.commonbiz.service.search

class SearchTabType(val tabType: String) {
}
