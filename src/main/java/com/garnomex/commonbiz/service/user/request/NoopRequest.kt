/*
 * Declares an empty request type with no fields or members.
 */
package com.garnomex.commonbiz.service.user.request

class NoopRequest
