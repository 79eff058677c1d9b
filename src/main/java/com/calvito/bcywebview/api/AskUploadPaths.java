/*
 * Supplies the relative path for fetching an answer-upload token.
 */
package com.calvito.bcywebview.api;

public class AskUploadPaths {
    /**
     * 问答回答上传获取token
     */
    public static String getAnswerUploadTokenPath() {
        return "ask/answerUploadToken";
    }
}
