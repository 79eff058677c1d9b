package com.bytedance.im.sugar.multimedia;

/**
 * Stand-in for the IM media kit's media urls under the renamed name its callers use (not served by
 * any registry): the preview (h()), thumb (j()) and original (r()) urls of an attachment.
 */
public class g {
    private final String previewUrl;
    private final String thumbUrl;
    private final String url;

    g(String previewUrl, String thumbUrl, String url) {
        this.previewUrl = previewUrl;
        this.thumbUrl = thumbUrl;
        this.url = url;
    }

    public String h() {
        return previewUrl;
    }

    public String j() {
        return thumbUrl;
    }

    public String r() {
        return url;
    }
}
