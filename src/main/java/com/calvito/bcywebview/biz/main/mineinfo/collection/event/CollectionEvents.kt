/*
 * Holds string constants, grouped into three nested objects, that other code refers to by name
 * instead of repeating the literals; each value is its constant's name in lower case.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.event

object CollectionEvents {
    /**
     * Values for sorting and list choices, such as single or multiple and up or down.
     */
    object SortEvents {
        const val DETAIL_SELECT_MORE = "detail_select_more"
        const val SORT = "sort"
        const val SINGLE = "single"
        const val MULTIPLE = "multiple"
        const val UP = "up"
        const val DOWN = "down"
        const val LIST = "list"
        const val SERIAL = "serial"
    }

    /**
     * Key names for set, status, layout and last-read fields.
     */
    object SetEvents {
        const val SET_ID = "set_id"
        const val BUTTON_TYPE = "button_type"
        const val CLICK_STATUS = "click_status"
        const val READ_STATUS = "read_status"
        const val LAYOUT_TYPE = "layout_type"
        const val LAST_READ_ITEM_ID = "last_read_item_id"
        const val SET_NAME = "set_name"
        const val BRANCH_PAGE = "branch_page"
    }

    /**
     * Values for serial impression, click and unfollow actions.
     */
    object SerialEvents {
        const val SERIAL_IMPRESSION = "serial_impression"
        const val CLICK_BUTTON = "click_button"
        const val CLICK_BRIEF_DETAIL = "click_brief_detail"
        const val UNFOLLOW_SERIAL = "unfollow_serial"
        const val CLICK_LAYOUT_CHANGE = "click_layout_change"
        const val CLICK_START = "click_start"
    }
}
