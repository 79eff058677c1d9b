/*
 * Wraps a channel's style string, which is read from JSON under the key style.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 频道属性
 */
public class ChannelAttr implements Serializable {
    @SerializedName("style")
    public String style = "";

    /**
     * Overwrites the empty default, so passing null leaves style null.
     */
    public ChannelAttr(String style) {
        this.style = style;
    }
}
