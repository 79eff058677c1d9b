/*
 * Plain mutable record of a link: title, url, icon, plus required and visible flags, all set by
 * the constructor and public afterwards.
 */
package com.garnomex.commonbiz.service.model;

public class LinkInfo {

    public String title;
    public String url;
    public String icon;
    public boolean required;
    public boolean visible;

    public LinkInfo(String title, String url, String icon, boolean required, boolean visible) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.required = required;
        this.visible = visible;
    }

}
