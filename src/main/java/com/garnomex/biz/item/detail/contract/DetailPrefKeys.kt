package com.garnomex.biz.item.detail.contract

/**
 * Names of stored preferences; renaming one orphans values already saved under the old name.
 */
class DetailPrefKeys {

    /**
     * Keys for the read progress of detail pages.
     *
     */
    class ReadProgressKeys {
        companion object {
            /**
             * Key used to store the read progress
             */
            const val itemDetailReadProgress = "item_detail_read_progress"
            /**
             * These use a "note_detail" prefix, unlike itemDetailReadProgress, so they never
             * collide with it.
             */
            const val positionKey = "note_detail_read_progress_position"
            const val offsetKey = "note_detail_read_progress_offset"
            const val belowImageKey = "note_detail_read_progress_below_image"
        }
    }

    /**
     * Keys to repost tip pref.
     *
     */
    class RepostTipKeys {
        companion object {
            /**
             * Used to decide if repost tip showed already
             */
            const val tipShowed = "repost_tip_showed"

            /**
             * Version code stored for the repost tip.
             */
            const val tipVersionCode = "repost_tip_version_code"
        }
    }
}
