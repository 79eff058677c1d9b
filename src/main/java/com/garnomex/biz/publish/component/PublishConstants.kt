/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.garnomex.biz.publish.component

class PublishConstants
