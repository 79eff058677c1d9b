/*
 * Parameter for sharing only an image, with no title, text or link.
 */
package com.garnomex.commonbiz.share.param;

public class ShareImageOnlyParam implements IShareParam {

    private ShareImage imageSource;

    public ShareImageOnlyParam(ShareImage imageSource) {
        this.imageSource = imageSource;
    }

    public ShareImage getImageSource() {
        return imageSource;
    }
}
