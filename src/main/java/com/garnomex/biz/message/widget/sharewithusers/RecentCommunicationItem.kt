/*
 * Memberless type that RecentCommunicationDelegate casts list items to before accepting them.
 */
package com.garnomex.biz.message.widget.sharewithusers

class RecentCommunicationItem
