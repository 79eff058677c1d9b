/*
 * Holds a mutable publish name string in its own type.
 */
package com.garnomex.commonbiz.service.publish2

class PublishName(var name: String)
