package com.garnomex.commonbiz.model

/**
 * The answer to a feedback image upload: its message ("success" when stored) and where the image now is.
 */
class FeedbackImgResponse {
    var message: String? = null
    var feedbackImgInfo: FeedbackImgInfo? = null

    class FeedbackImgInfo {
        var webUri: String? = null
    }
}
