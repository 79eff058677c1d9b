/*
 * Memberless type that EmptySearchResultDelegate casts each checked item to.
 */
package com.garnomex.biz.message.widget.sharewithusers

class ShareUserItem
