/*
 * Immutable holder of a single tag string, set once in the constructor.
 */
package com.garnomex.commonbiz.service.user.request;

//个人标签
public class UserTag {
    private String tag;

    public UserTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
