/*
 * Plain holder for a title, a link and an integer position that defaults to zero.
 */
package com.bytedance.awemeopen.bizmodels.dto

class LinkInfo {
    var title: String? = null
    var link: String? = null
    var position: Int = 0
}
