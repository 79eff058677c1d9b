package com.bytedance.awemeopen.domain.young.feed

/**
 * Carries an optional birthday. When it is null, fetchFeed omits the parameter.
 */
class BirthdayParams {
    /** Optional birthday sent with the feed request. */
    var birthday: String? = null
}
