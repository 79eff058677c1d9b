/*
 * Holds shared constants for the comic module: bundle and parameter keys, sort modes, status
 * labels, a request code, a default limit, and guide keys grouped in two nested module-internal
 * objects. Several integer constants share a value under different names; VALUE_TWO, VALUE_TWO_ALT
 * and VALUE_TWO_ALT2 all equal 2, and VALUE_ONE and VALUE_ONE_ALT both equal 1. Changing one of
 * these does not change its twins.
 */
package com.garnomex.biz.comic.util

object ComicConstants {

    /**
     * ComicShareHelper uses this as blank title, content or URL text in share parameters.
     */
    const val EMPTY = ""

    const val ZERO = "0"

    const val VALUE_ONE = 1

    const val VALUE_TWO = 2

    const val DEFAULT_LIMIT = 5

    const val REQUEST_CODE = 1717

    const val SORT_HOT = "hot"

    const val SORT_TIME = "time"

    const val KEY_COMIC_WORK_ID = "comic_work_id"

    const val KEY_COMIC_CHAPTER = "comic_chapter"

    const val KEY_COMIC_WORK = "comic_work"

    const val EXCLUSIVE = "exclusive"

    const val COMPLETED = "completed"

    const val UPDATING = "updating"

    const val RESTRICTION = "restriction"

    const val SHELF = "shelf"

    const val NEW = "new"

    const val KEY_IS_FOLLOW = "is_follow"

    const val VALUE_TWO_ALT = 2

    const val KEY_WORK_ID = "work_id"

    const val KEY_CHAPTER_ID = "chapter_id"

    const val KEY_COMIC_TYPE = "comic_type"

    const val KEY_COUNT = "count"

    const val KEY_ORDER = "order"

    const val VALUE_ONE_ALT = 1

    const val VALUE_TWO_ALT2 = 2

    /**
     * The nested objects are internal, so code outside this module cannot reach these keys.
     */
    internal object ComicReaderGuideKeys {
        const val SCALE_GUIDE_SHOWN = "showed_scale_guide"

        const val LOAD_NEXT = "load_next"
    }

    internal object ComicGuideKeys {
        const val EXIT_GUIDE_SHOWN = "showed_exit_guide"
        const val LOAD_NEXT_GUIDE_SHOWN = "showed_load_next_guide"

        const val BOOKSHELF_TIP_SHOWN = "showed_bookshelf_tip"
    }

    const val KEY_COMIC_CHAPTER_IDS = "comic_chapter_ids"

    const val KEY_PUSH_SHOWED_TIME = "comic_push_showed_time"

}
