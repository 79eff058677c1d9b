/*
 * Groups the string constants for comic tracking into nested objects: event names, log parameter
 * keys, entrance names, click values and reader-top names. Every member is a compile-time const,
 * so each call site inlines the literal. Changing a value changes the emitted string everywhere
 * once callers are recompiled, and no caller code has to change.
 */
package com.garnomex.commonbiz.service.comic.c

object ComicTrackConstants {

    /**
     * Event names; three carry an rd_comic_ prefix, while the others are bare action words.
     */
    object ComicEventNames {
        const val EVENT_CLICK_AUTO_PURCHASE = "click_auto_purchase"
        const val EVENT_DRAG_SCROLLBAR = "drag_scrollbar"
        const val EVENT_REAL_IMAGE_LOAD = "rd_comic_real_image_load"
        const val EVENT_SCALE = "scale"
        const val EVENT_FIRST_APPEAR = "rd_comic_first_appear"
        const val EVENT_CHAPTER_LOAD = "rd_comic_chapter_load"
    }

    /**
     * Parameter keys for event payloads; LINK_ID and LINK_ID_SECONDARY hold the same string, so
     * writing both into one map or JSON object leaves a single entry, and the later write wins.
     */
    object ComicLogKeys {
        const val AUTO_TYPE = "auto_type"
        const val REAL_PERCENT = "real_percent"
        const val PRELOAD_URL = "preload_url"
        const val FAIL_PAGES = "fail_pages"
        const val TOTAL_PAGES = "total_pages"
        const val FAIL_TIMES = "fail_times"
        const val TOTAL_TIMES = "total_times"
        const val CANCEL_TYPE = "cancel_type"
        const val COMIC_TAG = "comic_tag"
        const val COMIC_COVER_STATUS = "comic_cover_status"
        const val TRAY_ID = "tray_id"
        const val TRAY_NAME = "tray_name"
        const val LINK_ID = "link_id"
        const val LINK_ID_SECONDARY = "link_id"
        const val CLICK_CHANGE = "click_change"
        const val GESTURE_TYPE = "gesture_type"
        const val ZOOM_TYPE = "zoom_type"
        const val DURATION = "duration"
    }

    /**
     * Values naming where a comic was entered from, such as follow controls, inside content,
     * continue or start-first actions and banners.
     */
    object ComicEntranceNames {
        const val FOLLOW_ICON = "follow_icon"
        const val FOLLOW_TEXT = "follow_text"
        const val INSIDE_CONTENT = "inside_content"
        const val COMIC_CONTINUE = "comic_continue"
        const val COMIC_START_FIRST = "comic_start_first"
        const val MAIN_BANNER = "main_banner"
        const val COMIC_RECOMMEND_BANNER = "comic_recommend_banner"
    }

    /**
     * Values for the click, gesture and zoom fields; TWO_FINGER/DOUBLE_TAP and ZOOM_IN/ZOOM_OUT
     * match the GESTURE_TYPE and ZOOM_TYPE keys by name only, since nothing here links a value to
     * its key.
     */
    object ComicClickValues {
        const val AUTO_ON = "auto_on"
        const val AUTO_OFF = "auto_off"
        const val CLICK_CANCEL_BUTTON = "click_cancel_button"
        const val CLICK_DISMISS_BUTTON = "click_dismiss_button"
        const val COMIC_BANNER = "comic_banner"
        const val HORIZONTAL_COVER = "horizontal_cover"
        const val VERTICAL_COVER = "vertical_cover"
        const val TWO_FINGER = "two_finger"
        const val DOUBLE_TAP = "double_tap"
        const val ZOOM_IN = "zoom_in"
        const val ZOOM_OUT = "zoom_out"
        const val COMIC_FLOAT_BANNER = "comic_float_banner"
        const val COMIC_VALUE = "comic"
    }

    /**
     * Holds a single name constant in its own object, separate from ComicEntranceNames.
     */
    object ComicReaderTopNames {
        const val READER_TOP_INFO = "reader_top_info"
    }
}
