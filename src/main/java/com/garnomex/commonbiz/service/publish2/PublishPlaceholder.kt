/*
 * An empty class with no members, distinguished only by its type.
 */
package com.garnomex.commonbiz.service.publish2

class PublishPlaceholder
