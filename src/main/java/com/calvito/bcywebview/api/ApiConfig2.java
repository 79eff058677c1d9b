package com.calvito.bcywebview.api;

/**
 * The older comment editor's picture upload-token paths, read from each member's name in the form of the first commit's
 * AskUploadPaths (no leading slash; the uploader puts them after /apiv2/).
 */
public class ApiConfig2 {
    public static String getCommentImageUploadUrl() {
        return "comment/commentImageUpload";
    }

    public static String getReplyImageUploadUrl() {
        return "reply/replyImageUpload";
    }
}
