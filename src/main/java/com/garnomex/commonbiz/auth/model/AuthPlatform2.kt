/*
 * Wraps a single platform name string and adds no behavior.
 */
package com.garnomex.commonbiz.auth.model

class AuthPlatform2(val platform: String) {



}
