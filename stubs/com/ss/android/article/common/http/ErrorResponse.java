/*
 * Stand-in for the vendor HTTP error model (not served by any registry): a response that carries
 * an error code and the tip to show.
 */
package com.ss.android.article.common.http;

public interface ErrorResponse {
    int getErrorCode();

    String getErrorTips();
}
