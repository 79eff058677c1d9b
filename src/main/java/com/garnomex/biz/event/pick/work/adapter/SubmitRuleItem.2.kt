package com.garnomex.biz.event.pick.work.adapter

/**
 * Holds the link shown in the rule row; an empty url hides it.
 */
class SubmitRuleItem(val url: String)
