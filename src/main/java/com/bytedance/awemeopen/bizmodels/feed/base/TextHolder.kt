/*
 * Contract for objects exposing a mutable, nullable text value.
 */
package com.bytedance.awemeopen.bizmodels.feed.base

interface TextHolder {
    var text: String?
}
