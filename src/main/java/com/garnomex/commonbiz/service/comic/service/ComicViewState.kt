/*
 * Mutable view flags plus a message that starts as an empty string, not null.
 */
package com.garnomex.commonbiz.service.comic.service

class ComicViewState {
    var pending: Boolean = false
    var loaded: Boolean = false
    var message: String? = ""
    var flagged: Boolean = false
}
