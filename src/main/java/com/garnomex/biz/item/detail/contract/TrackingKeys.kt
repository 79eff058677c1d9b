package com.garnomex.biz.item.detail.contract

/**
 * Keys for data analytics events and their parameters.
 *
 */
object TrackingKeys {

    /**
     * Event names as sent to analytics; changing a string renames the event, so older reports stop
     * matching.
     */
    object UserEventKeys {
        /**
         * event used to report a user invitation actions
         */
        const val userInvitation = "user_invitation"

        /**
         * event used to log user impressions
         */
        const val userImpression = "user_impression"

        /**
         * event for entering search
         */
        const val enterSearch = "enter_search"

        /**
         * event for starting a search
         */
        const val startSearch = "start_search"

        /**
         * event for search results
         */
        const val searchResult = "search_result"

        /**
         * event used to login from detail page
         */
        const val baseModeDetailLogin = "base_mode_detail_login"

        /**
         * impression event for wantongkuan
         */
        const val wantongkuanImpression = "wantongkuan_impression"

        /**
         * click event for wantongkuan
         */
        const val wantongkuanClick = "wantongkuan_click"

    }

    /**
     * Same string as DetailActionKeys.repostButton, so both constants resolve to "repost_button".
     */
    object RepostKeys {
        /**
         * event for the repost button
         */
        const val repostButton = "repost_button"
    }

    /**
     * Parameter names attached to the events above. They are plain strings, so a mistyped key is
     * not caught at compile time.
     */
    object InvitationParamKeys {
        /**
         * type of the impression
         */
        const val impressionType = "impression_type"

        /**
         * Id for the original item.
         */
        const val originItemId = "origin_item_id"

        /**
         * type of original item
         */
        const val originItemType = "origin_item_type"

        /**
         * Author id for original item
         */
        const val originAuthorId = "origin_author_id"

        /**
         * group ask id
         */
        const val groupAskId = "group_ask_id"

        /**
         * User id for the author of gask
         */
        const val gaskAuthorId = "gask_author_id"

        /**
         * Tab of the invitation
         */
        const val invitationTab = "invitation_tab"

        /**
         * rank
         */
        const val rank = "rank"

        /**
         * author id
         */
        const val authorId = "author_id"

        /**
         * Type for the invitation
         */
        const val invitationType = "invitation_type"

        /**
         * status of the author
         */
        const val authorStatus = "author_status"

        /**
         * parameter key for search
         */
        const val searchId = "search_id"

        /**
         * parameter key for search
         */
        const val keyWords = "key_words"

        /**
         * parameter key for search result
         */
        const val isEmpty = "is_empty"

        /**
         * A separate key from invitationSource, so a value written under one is never read under
         * the other.
         */
        const val invitationSource = "invitation_source"
        const val etrcInvitationSource = "etrc_invitation_source"

        /**
         * Edit choices are reported by id here, while templateName and filterName below carry the
         * matching names.
         */
        const val isEdited = "is_edited"
        const val selectedTemplateId = "selected_template_id"
        const val selectedStickerId = "selected_sticker_id"
        const val selectedFilterId = "selected_filter_id"

        /**
         * wantongkuan type
         */
        const val wantongkuanType = "wantongkuan_type"

        /**
         * template name used
         */
        const val templateName = "template_name"

        /**
         * filter name used
         */
        const val filterName = "filter_name"
    }

    /**
     * Event name for group invitation, kept apart from UserEventKeys.userInvitation
     * ("user_invitation").
     */
    object GroupKeys {
        /**
         * group invitation
         */
        const val groupInvitation = "group_invitation"
    }

    /**
     * Mixes page positions (the detail* keys) with action labels. Its repostButton has the same
     * value as RepostKeys.repostButton.
     */
    object DetailActionKeys {
        /**
         * select more in detail
         */
        const val detailSelectMore = "detail_select_more"

        /**
         * select more at the content tail of detail
         */
        const val detailSelectMoreContentTail = "detail_select_more_content_tail"

        /**
         * select more at the bottom bar of detail
         */
        const val detailSelectMoreBottomBar = "detail_select_more_bottom_bar"

        /**
         * content tail of detail
         */
        const val detailContentTail = "detail_content_tail"

        // action label keys
        /**
         * comment action
         */
        const val comment = "comment"

        /**
         * reply action
         */
        const val reply = "reply"

        /**
         * gask action
         */
        const val gask = "gask"

        /**
         * card action
         */
        const val cardAction = "card_action"

        /**
         * recommend action
         */
        const val recommend = "recommend"

        /**
         * friend action
         */
        const val friend = "friend"

        /**
         * invite action
         */
        const val invite = "invite"

        /**
         * invite_all action
         */
        const val inviteAll = "invite_all"

        /**
         * a invited author
         */
        const val invited = "invited"

        /**
         * a not being invited author
         */
        const val notInvited = "not_invited"

        /**
         * repost action
         */
        const val repostButton = "repost_button"

        /**
         * search action
         */
        const val search = "search"

        /**
         * template action
         */
        const val template = "template"

        /**
         * filter action
         */
        const val filter = "filter"
    }

}
