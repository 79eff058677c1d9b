package com.garnomex.biz.event.pick.work.adapter

/**
 * Rule text for SubmitRuleViewHolder; empty text is not bound.
 */
class SubmitRuleItem(val rule:String)
