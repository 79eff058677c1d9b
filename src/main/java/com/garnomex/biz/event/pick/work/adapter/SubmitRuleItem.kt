package com.garnomex.biz.event.pick.work.adapter

/**
 * Rule text for SubmitRuleViewHolder; empty text is not bound.
 * Holds the link shown in the rule row; an empty url hides it.
 */
class SubmitRuleItem(val rule:String, val url: String = "")
