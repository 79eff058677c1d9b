/*
 * Base for publish listeners whose callbacks all default to no-ops, so a subclass overrides only
 * the results it needs.
 */
package com.garnomex.biz.publish.rel;

import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.lib.net.BCYNetError;

public abstract class PublishCallback {

    public void onUploadSuccess(UploadResult result) {

    }

    public void onUploadError(BCYNetError error) {

    }

    public void onHtmlResult(String html) {

    }

    public void onTextResult(String text) {

    }
}
