/*
 * Names a feed kind through a single string from getTypeName.
 */
package com.bytedance.awemeopen.common.feedtype

interface FeedType {
  fun getTypeName(): String
}
