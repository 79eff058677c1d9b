package com.calvito.bcywebview.api;

/**
 * The older comment editor's picture upload-token paths, read from each member's name in the form of the first commit's
 * AskUploadPaths (no leading slash; the uploader puts them after /apiv2/); and the older tag screen's per-type tag path,
 * read from its name in the form of ApiUrls' getHotTagPath (its caller puts "api/" before it).
 */
public class ApiConfig2 {
    public static String getCommentImageUploadUrl() {
        return "comment/commentImageUpload";
    }

    public static String getReplyImageUploadUrl() {
        return "reply/replyImageUpload";
    }

    public static String getPublishUrl() {
        return "publish/getPublish";
    }

    public static String getUploadUrl() {
        return "upload/getUpload";
    }

    public static String getNoteEditInfoPath() {
        return "note/getNoteEditInfo";
    }

    public static String getRecommendTagsPath() {
        return "recommend/getRecommendTags";
    }

    public static String prepareArticleUrl() {
        return "article/prepareArticle";
    }

    public static String imageInfoUrl() {
        return "image/imageInfo";
    }

    public static String uploadImageUrl() {
        return "image/uploadImage";
    }

    public static String getPostEditInfoPath() {
        return "post/getPostEditInfo";
    }
}
