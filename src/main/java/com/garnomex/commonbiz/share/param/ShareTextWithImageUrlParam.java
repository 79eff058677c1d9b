/*
 * Text share with a ShareImage, built and read the same way as ShareTextWithImageParam, but a
 * separate type whose only shared parent is ShareTextParam.
 */
package com.garnomex.commonbiz.share.param;

public class ShareTextWithImageUrlParam extends ShareTextParam {
    private ShareImage image;

    public ShareTextWithImageUrlParam(String title, String content, ShareImage image) {
        super(title, content);
        this.image = image;
    }

    public ShareTextWithImageUrlParam(String title, String content, String link, ShareImage image) {
        super(title, content, link);
        this.image = image;
    }

    public ShareImage getImage() {
        return image;
    }

    /**
     * Null when the image is absent or bitmap-backed.
     */
    public String getImageUrl() {
        return image == null ? null : image.getUrl();
    }
}
