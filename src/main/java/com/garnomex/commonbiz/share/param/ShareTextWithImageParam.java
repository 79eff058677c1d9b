/*
 * Text share parameter that also carries a ShareImage, which may be null.
 */
package com.garnomex.commonbiz.share.param;

public class ShareTextWithImageParam extends ShareTextParam {
    private ShareImage image;

    public ShareTextWithImageParam(String title, String content, ShareImage image) {
        super(title, content);
        this.image = image;
    }

    public ShareTextWithImageParam(String title, String content, String link, ShareImage image) {
        super(title, content, link);
        this.image = image;
    }

    public ShareImage getImage() {
        return image;
    }

    /**
     * Returns null when there is no image or when the image holds a bitmap instead of a URL.
     */
    public String getImageUrl() {
        return image == null ? null : image.getUrl();
    }
}
