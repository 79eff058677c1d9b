/*
 * Holds the strings used for tracking: event names such as CLICK_INFORM, parameter keys such as
 * INFORM_TYPE and IS_REDSPOT, and parameter values like COPY or TEXT.
 */
package com.garnomex.biz.message.track

object MessageKeys {
    const val CONVERSATION_OPTION = "conversation_option"
    const val HOLD_THE_MESSAGE = "hold_the_message"
    const val CONVERSATION_LIST = "conversation_list"
    const val CONVERSATION_DETAIL = "conversation_detail"
    const val ENTER_CONVERSATION = "enter_conversation"
    const val DELETE_CONVERSATION = "delete_conversation"
    const val SET_TOP_CONVERSATION = "set_top_conversation"
    const val CANCEL_TOP_CONVERSATION = "cancel_top_conversation"
    const val MESSAGE_ACTION = "message_action"
    const val START_DENOUNCE = "start_denounce"
    const val SEND_MESSAGE = "send_message"

    const val CLICK_EMOJI = "click_emoji"
    const val CLICK_INFORM = "click_inform"

    const val ACTION_TYPE = "action_type"
    const val MESSAGE_TYPE = "message_type"
    /**
     * Paired with REDSPOT_NUMBER in InteractionViewHolder, which sends 1 plus the badge count when
     * a badge was visible, else 0.
     */
    const val IS_REDSPOT = "is_redspot"
    const val REDSPOT_NUMBER = "redspot_number"
    const val INFORM_TYPE = "inform_type"
    const val COUNTERPART_USERID = "counterpart_userid"
    const val ENTRANCE = "entrance"

    const val COPY = "copy"
    const val RECALL = "recall"
    const val DELETE = "delete"
    const val DENOUNCE = "denounce"

    const val TEXT = "text"
    const val IMAGE = "image"
    const val RISK_WARNING = "risk_warning"
}
