package com.garnomex.commonbiz.model

/**
 * One page of the user's feedback conversation: the answer's message ("success" when the page is good) and its
 * items, newest first as the server sends them.
 */
class FeedbackResponse {
    var message: String? = null
    var feedbackList: MutableList<FeedbackItem>? = null

    /**
     * One message of the conversation: its id, kind, text, optional image and its time in seconds.
     */
    class FeedbackItem {
        var feedbackId: String? = null
        var type: Int = 0
        var content: String? = null
        var imgUrl: String? = null
        var imgWidth: Int = 0
        var imgHeight: Int = 0
        var pubDate: String? = null
    }
}
