package com.garnomex.biz.user.myinfonew.view

/**
 * Posted on the event bus when the side drawer shows lit badges: how many of them are lit.
 */
class UnreadDotCountEvent(val count: Int)
