/*
 * Declares a request class with an empty body and no properties.
 */
package com.garnomex.commonbiz.service.user.request

class SilentRequest {
}
