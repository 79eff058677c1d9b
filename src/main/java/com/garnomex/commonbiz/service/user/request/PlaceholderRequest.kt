/*
 * Declares a request type whose body holds no fields or members.
 */
package com.garnomex.commonbiz.service.user.request

class PlaceholderRequest {
}
