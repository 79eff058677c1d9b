/*
 * Integer action codes for the feed list, grouped into four nested interfaces: list-level user
 * actions, item-level state changes, header actions and a small set of types. Every value except
 * CLICK_ITEM comes from a call to LibList.newAT() made while its nested interface is initialized.
 * None of them is therefore a compile-time constant, so they cannot be used as switch case labels
 * and must be compared at run time with == or if chains. Java runs each interface's field
 * initializers in textual order, so moving, inserting or deleting a constant changes which newAT()
 * call supplies each later value.
 */
package com.garnomex.commonbiz.feedcore;

import com.garnomex.lib.list.LibList;
import com.garnomex.lib.list.ListAction;

public interface FeedActionTypes {

    /**
     * List-level actions. Extending ListAction brings in its constants, among them the ITEM_CLICK
     * that CLICK_ITEM reuses.
     */
    interface FeedListActionTypes extends ListAction {
        /**
         * The numbered LIST_ACTION_1 to LIST_ACTION_45 come first, so their newAT() calls run
         * before those of every named action below.
         */
        int LIST_ACTION_1 = LibList.newAT();
        int LIST_ACTION_2 = LibList.newAT();
        int LIST_ACTION_3 = LibList.newAT();
        int LIST_ACTION_4 = LibList.newAT();
        int LIST_ACTION_5 = LibList.newAT();
        int LIST_ACTION_6 = LibList.newAT();
        int LIST_ACTION_7 = LibList.newAT();
        int LIST_ACTION_8 = LibList.newAT();
        int LIST_ACTION_9 = LibList.newAT();
        int LIST_ACTION_10 = LibList.newAT();
        int LIST_ACTION_11 = LibList.newAT();
        int LIST_ACTION_12 = LibList.newAT();
        int LIST_ACTION_13 = LibList.newAT();
        int LIST_ACTION_14 = LibList.newAT();
        int LIST_ACTION_15 = LibList.newAT();
        int LIST_ACTION_16 = LibList.newAT();
        int LIST_ACTION_17 = LibList.newAT();
        int LIST_ACTION_18 = LibList.newAT();
        int LIST_ACTION_19 = LibList.newAT();
        int LIST_ACTION_20 = LibList.newAT();
        int LIST_ACTION_21 = LibList.newAT();
        int LIST_ACTION_22 = LibList.newAT();
        int LIST_ACTION_23 = LibList.newAT();
        int LIST_ACTION_24 = LibList.newAT();
        int LIST_ACTION_25 = LibList.newAT();
        int LIST_ACTION_26 = LibList.newAT();
        int LIST_ACTION_27 = LibList.newAT();
        int LIST_ACTION_28 = LibList.newAT();
        int LIST_ACTION_29 = LibList.newAT();
        int LIST_ACTION_30 = LibList.newAT();
        int LIST_ACTION_31 = LibList.newAT();
        int LIST_ACTION_32 = LibList.newAT();
        int LIST_ACTION_33 = LibList.newAT();
        int LIST_ACTION_34 = LibList.newAT();
        int LIST_ACTION_35 = LibList.newAT();
        int LIST_ACTION_36 = LibList.newAT();
        int LIST_ACTION_37 = LibList.newAT();
        int LIST_ACTION_38 = LibList.newAT();
        int LIST_ACTION_39 = LibList.newAT();
        int LIST_ACTION_40 = LibList.newAT();
        int LIST_ACTION_41 = LibList.newAT();
        int LIST_ACTION_42 = LibList.newAT();
        int LIST_ACTION_43 = LibList.newAT();
        int LIST_ACTION_44 = LibList.newAT();
        int LIST_ACTION_45 = LibList.newAT();
        int ANSWER_COUNT_CLICK = LibList.newAT();
        int CLICK_AVATAR = LibList.newAT();
        int CLICK_CAPTION = LibList.newAT();
        int CLICK_COMMENT = LibList.newAT();
        int CLICK_COMMENT_LIKE = LibList.newAT();
        int CLICK_COMMENT_PIC = LibList.newAT();
        int CLICK_COMMENT_USER = LibList.newAT();
        int CLICK_CONTENT = LibList.newAT();
        int CLICK_IMAGE = LibList.newAT();
        /**
         * Aliases the inherited ITEM_CLICK instead of calling newAT(), so a handler that checks
         * CLICK_ITEM also matches events sent as ITEM_CLICK. It also means this interface makes
         * one fewer newAT() call than it declares fields.
         */
        int CLICK_ITEM = ITEM_CLICK;
        int CLICK_QUESTION_TAG = LibList.newAT();
        int CLICK_QUESTION_TITLE = LibList.newAT();
        int CLICK_TAG = LibList.newAT();
        int CLICK_TITLE = LibList.newAT();
        int COMIC_CARD_CLICK = LibList.newAT();
        int COMIC_CLICK = LibList.newAT();
        int COMIC_DISLIKE = LibList.newAT();
        int COMMENT_CLICK = LibList.newAT();
        int COMMENT_ICON_CLICK = LibList.newAT();
        int COMMENT_IMAGE_CLICK = LibList.newAT();
        int COMMERCE_CLICK = LibList.newAT();
        int COMMERCE_MORE = LibList.newAT();
        int DISLIKE = LibList.newAT();
        int FIRST_ID_ACTION = LibList.newAT();
        int FOLLOW = LibList.newAT();
        int FOLLOW_CIRCLE = LibList.newAT();
        int FOLLOW_CLICK = LibList.newAT();
        int GASK_CONTENT_CLICK = LibList.newAT();
        int GASK_INVITE_CLICK = LibList.newAT();
        int GASK_WRITE_CLICK = LibList.newAT();
        int HEADER_HIDDEN = LibList.newAT();
        int HEADER_SHOWN = LibList.newAT();
        int HOT_COMMENT_CLICK = LibList.newAT();
        int IMAGE_CLICK = LibList.newAT();
        int ITEM_CHECK_ALL = LibList.newAT();
        int ITEM_CONTENT_CLICK = LibList.newAT();
        int ITEM_DISLIKE = LibList.newAT();
        int ITEM_INVISIBLE = LibList.newAT();
        int ITEM_MEDIA_CLICK = LibList.newAT();
        int ITEM_ORIGIN_CLICK = LibList.newAT();
        int ITEM_TEXT_CLICK = LibList.newAT();
        int ITEM_VISIBLE = LibList.newAT();
        int LIKE = LibList.newAT();
        int LIKE_CLICK = LibList.newAT();
        int RECOMMEND_WORDS_CLICK = LibList.newAT();
        int REMOVE_FROM_COLLECTION = LibList.newAT();
        int REMOVE_WORK = LibList.newAT();
        int SECOND_ID_ACTION = LibList.newAT();
        int SELECTED_COMMENT_CLICK = LibList.newAT();
        int SHARE_CLICK = LibList.newAT();
        int SHARE_ICON_CLICK = LibList.newAT();
        int SHARE_PLATFORM_CLICK = LibList.newAT();
        int TAG_CLICK = LibList.newAT();
        int TITLE_CLICK = LibList.newAT();
        int TITLE_TYPE_CLICK = LibList.newAT();
        int TOP_SETTING_CLICK = LibList.newAT();
        int TOP_TAG_CLICK = LibList.newAT();
        int USER_CARD_ACTION = LibList.newAT();
        int VIDEO_COVER_CLICK = LibList.newAT();
        int VIDEO_SETTINGS_CLICK = LibList.newAT();
        int VIDEO_SHARE = LibList.newAT();
        int WRITE_ANSWER_CLICK = LibList.newAT();
    }

    /**
     * Item-level codes. This interface is initialized separately from the others, on first access
     * to one of its fields, so the order in which code first touches the four nested interfaces
     * decides the relative order of their newAT() calls.
     */
    interface ItemActionTypes {
        int ACTION_1 = LibList.newAT();
        int ACTION_2 = LibList.newAT();
        int ACTION_3 = LibList.newAT();
        int ACTION_4 = LibList.newAT();
        int ACTION_5 = LibList.newAT();
        int ACTION_6 = LibList.newAT();
        int ACTION_7 = LibList.newAT();
        int ACTION_8 = LibList.newAT();
        int ACTION_9 = LibList.newAT();
        int ACTION_10 = LibList.newAT();
        int CIRCLE_FOLLOW_CHANGED = LibList.newAT();
        int COMMENT_LIKE_CHANGED = LibList.newAT();
        int FOLLOW_CHANGED = LibList.newAT();
        int FOLLOW_STATE = LibList.newAT();
        int FOLLOW_STATE_CHANGED = LibList.newAT();
        int GRAYED = LibList.newAT();
        int HIDE = LibList.newAT();
        int IMAGE_LOAD_END = LibList.newAT();
        int IMAGE_NETWORK_FETCH = LibList.newAT();
        int ITEM_DIMMED = LibList.newAT();
        int ITEM_HIGHLIGHT = LibList.newAT();
        int LIKE_CHANGED = LibList.newAT();
        int LIKE_STATE_CHANGED = LibList.newAT();
        int READ_STATE = LibList.newAT();
        int SHARE_CHANGED = LibList.newAT();
        int SHARE_COUNT_CHANGED = LibList.newAT();
        int SHOW = LibList.newAT();
        int UPDATE_CIRCLE = LibList.newAT();
        int UPDATE_HEADER_EXTRA = LibList.newAT();
        int UPDATE_SUBTITLE = LibList.newAT();
        int USER_INFO_CHANGED = LibList.newAT();
        int USER_REFRESH = LibList.newAT();
    }

    /**
     * Header codes, filled the same way; their values depend on when this interface is first
     * touched relative to the others.
     */
    interface HeaderActionTypes {
        int HEADER_ACTION_1 = LibList.newAT();
        int GO_DETAIL = LibList.newAT();
        int OPEN_DETAIL = LibList.newAT();
    }

    /**
     * Four more codes from newAT(), kept in their own interface and initialized independently of
     * the action groups above.
     */
    interface Type {
        int ANSWER = LibList.newAT();
        int ASK = LibList.newAT();
        int BROWSE = LibList.newAT();
        int BROWSE_ALL = LibList.newAT();
    }
}
