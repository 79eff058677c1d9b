/*
 * Key for the search keyword that ShareWithUsersHolder reads from the list-context extras.
 */
package com.garnomex.biz.message.widget.sharewithusers

object SearchExtras {
    const val keywordKey = "key_keyword"
}
