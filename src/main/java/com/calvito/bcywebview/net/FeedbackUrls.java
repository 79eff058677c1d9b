package com.calvito.bcywebview.net;

/**
 *   用于统一意见反馈的接口，主要是和后台服务器的接口
 */
public interface FeedbackUrls {

    /**
     * 日志反馈的服务器的baseurl
     */
    String BASE_URL = "https://feedback.example";

    /**
     * 发送反馈
     */
    String FEEDBACK_POST_MESSAGE_URL = "https://feedback.example/feedback/1/post_message/";

    /**
     * 反馈记录列表
     */
    String FEEDBACK_LIST_URL = "https://feedback.example/feedback/2/list/";

    /**
     * image上传
     */
    String FEEDBACK_IMAGE_UPLOAD_URL = "https://feedback.example/feedback/image/v1/upload/";

}
