/*
 * Activity statuses, each carrying its string form, with a lookup that turns incoming strings back
 * into constants.
 */
package com.garnomex.commonbiz.service.event.service

enum class ArtistPickActivityStatus(val status: String) {
    PUBLISH("publish"), PUBLIC("public"),
    COMPLETE("complete"), OFFLINE("offline"),
    UNKNOWN("");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, an empty string or an unlisted value such
         * as "Public" all give UNKNOWN.
         */
        @JvmStatic
        fun get(status: String?): ArtistPickActivityStatus {
            return when (status) {
                PUBLISH.status -> PUBLISH
                PUBLIC.status -> PUBLIC
                COMPLETE.status -> COMPLETE
                OFFLINE.status -> OFFLINE
                else -> UNKNOWN
            }
        }
    }
}
