/*
 * Mutable text share parameter holding a title, content and an optional link; it is also the base
 * class for the image-bearing variants.
 */
package com.garnomex.commonbiz.share.param;

public class ShareTextParam implements IShareParam {
    protected String title;
    protected String content;
    protected String link;

    /**
     * Leaves the link null.
     */
    public ShareTextParam(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * ShareParamFactory passes empty strings here for the Weibo title and link rather than null.
     */
    public ShareTextParam(String title, String content, String link) {
        this.title = title;
        this.content = content;
        this.link = link;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
