/*
 * Wraps a single mutable boolean, isShow, which callers may read or change.
 */
package com.garnomex.commonbiz.service.commerce.model

class ShowFlag(var isShow: Boolean)
